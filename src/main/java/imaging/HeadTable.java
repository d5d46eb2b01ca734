package imaging;

//The 'head' table
class HeadTable extends ByteEncoder2 {
	//version of the table
	long version;
	//font revision
	short fontRevisionHigh;
	short fontRevisionLow;
	//checksum
	short checksumHigh;
	int checksum;
	//magic number
	short magicHigh;
	short magicLow;
	//flags
	short flags;
	//units per em
	short unitsPerEm;
	//created date
	short createdHigh;
	short createdLow;
	//modified date
	short modifiedHigh;
	short modifiedLow;
	//bounds
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	//style and lowest readable size
	int styleAndLowestRec;

	HeadTable(CodeReader reader) throws Exception {

		//read version number
		version = reader.readLong();
		// Only table version 1.0 is accepted; the upper 32 bits of the value read are ignored.
		if ((version & 0xFFFFFFFFl) != 0x00010000) {
			throw new UnsupportedOperationException("Unsupported font head version.");
		}

		//read font revision
		fontRevisionHigh = reader.readShortLittleEndian();
		fontRevisionLow = reader.readShortLittleEndian();

		//read checksum
		checksumHigh = reader.readShortLittleEndian();
		// The checksum is read as 32 bits after a separate 16-bit high part, but only its low 16
		// bits are written back.
		checksum = reader.readIntLittleEndian();

		//read magic
		magicHigh = reader.readShortLittleEndian();
		magicLow = reader.readShortLittleEndian();

		//read flags
		flags = reader.readShortLittleEndian();

		//read units per em
		unitsPerEm = reader.readShortLittleEndian();

		//read created
		createdHigh = reader.readShortLittleEndian();
		createdLow = reader.readShortLittleEndian();

		//read modified
		modifiedHigh = reader.readShortLittleEndian();
		modifiedLow = reader.readShortLittleEndian();

		//read x-min
		xMin = reader.readShortLittleEndian();

		//read y-min
		yMin = reader.readShortLittleEndian();

		//read x-max
		xMax = reader.readShortLittleEndian();

		//read y-max
		yMax = reader.readShortLittleEndian();

		//read style and lowest rec size
		styleAndLowestRec = reader.readIntLittleEndian();
	}

	/**
	 * Writes table header into font file.
	 * @param writer Font stream.
	 */
	@Override
	void writeTo(CodeWriter writer) throws Exception {
		//write version number
		writer.writeLong(version);

		//write font revision
		writer.writeShort(fontRevisionHigh);
		writer.writeShort(fontRevisionLow);

		//write checksum
		writer.writeShort(checksumHigh);
		// Masking keeps just the low half of the stored checksum.
		writer.writeShort(this.checksum & 0xFFFF);

		//write magic
		writer.writeShort(magicHigh);
		writer.writeShort(magicLow);

		//write flags
		writer.writeShort(flags);

		//write units per em
		writer.writeShort(unitsPerEm);

		//write created
		writer.writeShort(createdHigh);
		writer.writeShort(createdLow);

		//write modified
		writer.writeShort(modifiedHigh);
		writer.writeShort(modifiedLow);

		//write x-min
		writer.writeShort(xMin);

		//write y-min
		writer.writeShort(yMin);

		//write x-max
		writer.writeShort(xMax);

		//write y-max
		writer.writeShort(yMax);

		//write style and rec. size
		writer.writeShort(styleAndLowestRec & 0xFFFF);
	}
}
