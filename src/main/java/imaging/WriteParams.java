package imaging;

/**
 * The sector allocation that a compound file header records: how many FAT sectors there are, and
 * where the DIFAT sectors that list them past the first 109 begin and how many there are.
 */
class WriteParams {
	/** Number of FAT sectors. */
	int sectorCount;
	/** First DIFAT sector, or 4294967294 (end of chain) when there is none. */
	long firstDifatSector = 4294967294L;
	/** Number of DIFAT sectors. */
	int difatSectorCount;
}
