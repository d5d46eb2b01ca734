package imaging;

/**
 * The font header ('head') table, kept field by field in big-endian order. Rebuilding glyf and
 * loca changes the loca offset format, which setIndexToLocFormat records here.
 */
class FontHeader extends ByteEncoder2 {
	long version;
	long fontRevision;
	long checkSumAdjustment;
	long magicNumber;
	int flags;
	int unitsPerEm;
	long created;
	long modified;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	int macStyle;
	int lowestRecPPEM;
	short fontDirectionHint;
	/**
	 * 0 for short loca offsets, 1 for long; FastRenderer checks it to choose the loca format.
	 */
	short indexToLocFormat;
	short glyphDataFormat;

	/**
	 * Fields are read in table order; writeTo must keep the same order.
	 */
	static FontHeader read(CodeReader reader) throws Exception {
		FontHeader head = new FontHeader();
		head.version = reader.readLong();
		head.fontRevision = reader.readLong();
		head.checkSumAdjustment = reader.readLong();
		head.magicNumber = reader.readLong();
		head.flags = reader.readIntLittleEndian();
		head.unitsPerEm = reader.readIntLittleEndian();
		head.created = reader.readLongLittleEndian();
		head.modified = reader.readLongLittleEndian();
		head.xMin = reader.readShortLittleEndian();
		head.yMin = reader.readShortLittleEndian();
		head.xMax = reader.readShortLittleEndian();
		head.yMax = reader.readShortLittleEndian();
		head.macStyle = reader.readIntLittleEndian();
		head.lowestRecPPEM = reader.readIntLittleEndian();
		head.fontDirectionHint = reader.readShortLittleEndian();
		head.indexToLocFormat = reader.readShortLittleEndian();
		head.glyphDataFormat = reader.readShortLittleEndian();
		return head;
	}

	/** Long (32-bit) loca offsets are format 1, short ones format 0. */
	void setIndexToLocFormat(boolean longOffsets) {
		// Needed after rebuilding glyf and loca, so that readers use the right loca offset size.
		this.indexToLocFormat = (short) (longOffsets ? 1 : 0);
	}

	byte[] toBytes() throws Exception {
		return encodeToBytes();
	}

	@Override
	void writeTo(CodeWriter output) throws Exception {
		output.writeLong(version);
		output.writeLong(fontRevision);
		output.writeLong(checkSumAdjustment);
		output.writeLong(magicNumber);
		output.writeIntLittleEndian(flags);
		output.writeIntLittleEndian(unitsPerEm);
		output.writeLongLittleEndian(created);
		output.writeLongLittleEndian(modified);
		output.writeShort(xMin);
		output.writeShort(yMin);
		output.writeShort(xMax);
		output.writeShort(yMax);
		output.writeIntLittleEndian(macStyle);
		output.writeIntLittleEndian(lowestRecPPEM);
		output.writeShort(fontDirectionHint);
		// Carries the format that setIndexToLocFormat set, if it was called.
		output.writeShort(indexToLocFormat);
		output.writeShort(glyphDataFormat);
	}
}
