package imaging;

/**
 * A metafile logical palette (EMR_CREATEPALETTE). It is kept in the object table so that its slot
 * is taken; drawing does not use its colours.
 */
class ImageRecord implements Indexed {
	private int index;
	private ArgbColor[] entries = new ArgbColor[0];

	/**
	 * GDI's object type of a palette.
	 */
	@Override
	public int getType() {
		return 5;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int value) {
		index = value;
	}

	/**
	 * The object index (the table slot it takes), the version, the entry count and the
	 * entries, each reserved, blue, green and red.
	 */
	void read(BinaryRecordReader reader) throws Exception {
		index = reader.readInt();
		// The version is read and dropped.
		reader.readUnsignedShort();
		// The count is an unsigned 16-bit value, so there are at most 65535 entries.
		entries = new ArgbColor[reader.readUnsignedShort()];
		for (int i = 0; i < entries.length; i++) {
			// The reserved byte comes first, then blue and green. Red is read last, inside the
			// fromRgb call.
			reader.readUnsignedByte();
			int blue = reader.readUnsignedByte();
			int green = reader.readUnsignedByte();
			entries[i] = ArgbColor.fromRgb(reader.readUnsignedByte(), green, blue);
		}
	}
}
