package imaging;

/**
 * A metafile logical font (LOGFONT): height, escapement, weight, style bytes, character set and
 * face name. The drawing state makes a FontSettings from it and decodes text with its character
 * set.
 */
class FontRecord implements Indexed {
	private int index;
	/**
	 * Negative means a character height of 12; these defaults hold until a record is read.
	 */
	private int height = -12;
	private int escapement;
	private int weight = 400;
	private boolean italic;
	private boolean underline;
	private boolean strikeout;
	private int charSet = 1;
	private String faceName = "Microsoft Sans Serif";

	/**
	 * GDI's object type of a font.
	 */
	@Override
	public int getType() {
		return 6;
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
	 * EMR_EXTCREATEFONTINDIRECTW: the object index (the table slot it takes), then a
	 * LOGFONTW with 32-bit sizes and a UTF-16 face name of 32 characters.
	 */
	void read(BinaryRecordReader reader) throws Exception {
		index = reader.readInt();
		height = reader.readInt();
		// Skips the width.
		reader.readInt();
		escapement = reader.readInt();
		// Skips the orientation.
		reader.readInt();
		weight = reader.readInt();
		readStyle(reader);
		// 64 bytes hold 32 UTF-16 characters; the name ends at its first NUL.
		faceName = terminate(new String(reader.readBytes(64), "UTF-16LE"));
	}

	/**
	 * META_CREATEFONTINDIRECT: a LOGFONT with 16-bit sizes and a face name of 32 bytes in the
	 * font's character set.
	 */
	void readFromStream(BinaryReader2 stream) throws Exception {
		height = stream.readShort();
		// Skips the width.
		stream.readShort();
		escapement = stream.readShort();
		// Skips the orientation.
		stream.readShort();
		weight = stream.readShort();
		readStyle(stream);
		// The face name is decoded with the character set that readStyle has just read, so
		// readStyle must come first.
		faceName = terminate(getDecoder().decodeRaw(stream.readBytes(32)));
	}

	// italic, underline, strike-out and character set, then four bytes of precision, quality and
	// pitch that drawing does not use
	private void readStyle(BinaryReader reader) throws Exception {
		italic = reader.readUnsignedByte() != 0;
		underline = reader.readUnsignedByte() != 0;
		strikeout = reader.readUnsignedByte() != 0;
		charSet = reader.readUnsignedByte();
		reader.readBytes(4);
	}

	private static String terminate(String text) {
		// A name without a NUL is kept whole.
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}

	/**
	 * The escapement: the angle of the baseline in degrees, counter-clockwise.
	 */
	float getAngle() {
		// The escapement is stored in tenths of a degree: 900 gives 90.
		return escapement / 10f;
	}

	/**
	 * The decoder of the font's character set.
	 */
	ByteDecoder getDecoder() {
		return ByteDecoder.forCodePage(charSet);
	}

	/**
	 * A font of the face and of the height in logical units (a negative height is the character
	 * height, a positive one the cell height; both are taken as the size). Style bits: 1 bold
	 * (weight 600 and above), 2 italic, 4 underline, 8 strike-out.
	 */
	FontSettings createFont() {
		// Weight 600 and up counts as bold, so the default 400 does not.
		int style = (weight >= 600 ? 1 : 0) | (italic ? 2 : 0) | (underline ? 4 : 0) | (strikeout ? 8 : 0);
		// Negative and positive heights give the same size: -12 and 12 both give 12.
		return FontFactory.getInstance().getFont(faceName, Math.abs(height), style);
	}
}
