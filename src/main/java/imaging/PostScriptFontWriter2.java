/*
 * Font writer whose glyph ids map to themselves. Embedded and subset output both pass every cached
 * character code, mapped to itself, to FontLoader with a different sink. PostScript output wraps
 * the embedded bytes as hex text.
 */
package imaging;

public final class PostScriptFontWriter2 extends FontWriter3 {
	private boolean symbolic;

	public PostScriptFontWriter2(Font2 font, boolean embedFonts) {
		super(font);
		// Runs before symbolic is set; it caches the notdef glyph's mapping, so that glyph is
		// included in every later font write.
		initialize();
		// Passed as the embedding flag to FontLoader.writeFontStream.
		this.symbolic = embedFonts;
	}

	@Override
	public void writeEmbedded(ByteSink output) throws Exception {
		writeFontData(output, new FontWriter2());
	}

	@Override
	public void writeSubset(ByteSink output) throws Exception {
		writeFontData(output, new TrueTypeWriter());
	}

	@Override
	public void writePostScript(ByteSink output) throws Exception {
		String fontName = getFont().getCacheKey().replace(" ", "");

		StructContext writer = new StructContext(output);
		writer.writeLine("/FontSetInit /ProcSet findresource begin");

		byte[] bytes;
		ByteBuffer2 buffer = new ByteBuffer2();
		try {
			StructContext binary = new StructContext(buffer);
			// The StartData line and a blank line precede the font bytes inside the buffer, so the
			// byte count written below includes them.
			binary.writeLine("StartData");
			binary.writeLine();

			writeEmbedded(buffer);
			bytes = buffer.toArray();
		} finally {
			if (buffer != null) buffer.close();
		}

		//write font definition
		writer.writeFormat("/{0} {1}", fontName, bytes.length);
		writer.writeLine("currentfile /ASCIIHexDecode filter cvx exec");
		writer.writeLine(toHexString(bytes));
		writer.writeLine(">");
		writer.writeLine();
	}

	private static String toHexString(byte[] bws) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bws.length; i++) {
			// A line break every 36 bytes keeps each hex line at 72 characters, two hex digits per
			// byte.
			if ((i > 0) && (i % 36 == 0)) TextBuilders.appendNewLine(hex);
			TextBuilders.appendFormat(hex, "{0:x2}", bws[i]);
		}
		return hex.toString();
	}

	private void writeFontData(ByteSink output, OutputSink fontWriter) throws Exception {
		CharsetMap glyphs = new CharsetMap();
		// Each cached character code is mapped to itself in the glyph set passed to the loader.
		for (int i = 0; i < getCache().size(); i++) {
			//select used glyph
			int code = (Integer)getCache().keyAt(i);
			//add rune to mapping (self-reference)
			glyphs.put(code, code);
		}

		FontLoader fontFile = new FontLoader();
		fontFile.writeFontStream(getFont(), glyphs, output, symbolic, fontWriter);
	}

	/**
	 * Reads glyph stream from the font object.
	 */
	@Override
	public DictStore readGlyphs() {
		throw new IllegalStateException("Parsing glyph data of OpenType(CFF) font is not supported.");
	}

	@Override
	public boolean isSubsetSupported() {
		return false;
	}

	@Override
	protected int mapGlyphId(int origin) {
		return origin;
	}
}
