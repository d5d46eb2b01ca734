/*
 * Holds a custom CFF encoding table as raw bytes, which are written back unchanged. Reading first
 * measures the table from its format value and counts, then rewinds to the table start and copies
 * that many bytes. lookup passes codes through unchanged.
 */
package imaging;

class CustomEncoding extends Encoding {

	private byte[] encodingData;

	private CustomEncoding() {
	}

	@Override
	public int size() {
		return this.encodingData.length;
	}

	@Override
	public int lookup(int code) {
		return code;
	}

	@Override
	public void write(OffsetWriter writer) throws Exception {
		writer.writeBytes(this.encodingData);
	}

	public static CustomEncoding read(OffsetReader reader) throws Exception {

		CustomEncoding encoding = new CustomEncoding();
		long position = reader.getStream().position();
		int size = readEncodingSize(reader);
		// Rewinding is needed because measuring consumed the header bytes that must be part of the
		// copy.
		reader.getStream().setPosition(position);
		encoding.encodingData = reader.readBytes(size);
		return encoding;

	}

	private static int readEncodingSize(OffsetReader reader) throws Exception {

		long position = reader.getStream().position();
		short format = reader.readShort();
		int formatCode = format & 127;
		// Bit 7 of the format flags supplement entries after the main table, and the low seven
		// bits pick the format, so 0x81 means format 1 with supplements.
		int hasSupplement = (format & 128) != 0 ? 1 : 0;
		int size = readFormat(reader, formatCode);
		if (hasSupplement != 0) {

			// The supplement count is read from the table start plus the measured main size.
			reader.getStream().setPosition(position + (long)size);
			size += supplementSize(reader);

		}

		return size;

	}

	private static int readFormat(OffsetReader reader, int formatCode) throws Exception {

		int next;
		switch (formatCode) {

			case 0:

				next = formatZeroSize(reader);
				break;

			case 1:

				next = formatOneSize(reader);
				break;

			default:

				throw new IllegalStateException("Unknown CFF encoding format.");

		}

		return next;

	}

	private static int formatZeroSize(OffsetReader reader) throws Exception {
		// Size is 2 plus the count: a count of 5 gives 7 bytes.
		return 2 + reader.readShort();
	}

	private static int formatOneSize(OffsetReader reader) throws Exception {
		// Size is 2 plus two bytes per range: 3 ranges give 8 bytes.
		return 2 + reader.readShort() * 2;
	}

	private static int supplementSize(OffsetReader reader) throws Exception {
		// Size is 1 plus three bytes per supplement: 2 supplements give 7 bytes.
		return 1 + reader.readShort() * 3;
	}

}
