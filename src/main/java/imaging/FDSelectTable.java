/*
 * Keeps a CFF FDSelect table as raw bytes: read measures it from its format, rewinds and copies
 * it, and write emits the bytes unchanged.
 */
package imaging;

class FDSelectTable {

	private byte[] selectData;

	private FDSelectTable() {
	}

	public int size() {
		return this.selectData.length;
	}

	public static FDSelectTable read(OffsetReader reader, int glyphCount) throws Exception {

		FDSelectTable table = new FDSelectTable();
		long position = reader.getStream().position();
		int size;
		switch (reader.readShort()) {

			case 0:

				// The format 0 size is the glyph count plus one: 100 glyphs give 101 bytes.
				size = formatZeroSize(glyphCount);
				break;

			case 3:

				size = formatThreeSize(reader);
				break;

			default:

				throw new IllegalStateException("Unknown CFF FDSelect format.");

		}

		// Rewind so the copied bytes include the format header read above.
		reader.getStream().setPosition(position);
		table.selectData = reader.readBytes(size);
		return table;
	}

	private static int formatZeroSize(int glyphCount) {
		return glyphCount + 1;
	}

	private static int formatThreeSize(OffsetReader reader) throws Exception {
		// The size is 3, plus three bytes per range, plus 2. Only the low 16 bits of the value
		// read count as the range number, so 4 ranges give 17.
		return 3 + (reader.readInt() & 65535) * 3 + 2;
	}

	public void write(OffsetWriter writer) throws Exception {
		writer.writeBytes(this.selectData);
	}

}
