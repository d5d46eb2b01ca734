package imaging;

/**
 * Writes a TrueType font without subsetting: glyph ids stay those of the font, and the embedded
 * and subset forms are both the whole font program.
 */
class FastRenderer extends FontWriter3 {

	FastRenderer(Font2 font) {
		super(font);
		initialize();
	}

	@Override
	public void writeEmbedded(ByteSink output) throws Exception {
		// Always the full program, written from the cache and the table source's symbol flag.
		new FontLoader().writeFontStream(getFont(), getCache(), output, getFont().getTableSource().isSymbol(), new FontWriter2());
	}

	@Override
	public void writeSubset(ByteSink output) throws Exception {
		writeEmbedded(output);
	}

	/**
	 * Writes the font as a Type 42 font: the cached codes below 256 are encoded, each by the name
	 * of its glyph, and the font program goes into the sfnts strings.
	 */
	@Override
	public void writePostScript(ByteSink output) throws Exception {
		byte[] program;
		try (ByteBuffer2 buffer = new ByteBuffer2()) {
			writeEmbedded(buffer);
			program = buffer.toArray();
		}
		StructContext writer = new StructContext(output);
		writer.writeLine("%!PS-TrueTypeFont");
		writer.writeLine("11 dict begin");
		// PostScript names take no spaces, so they are dropped from the cache key.
		writer.writeFormat("/FontName /{0} def", getFont().getCacheKey().replace(" ", ""));
		writer.writeLine();
		writer.writeLine("/FontType 42 def /PaintType 0 def /FontMatrix [1 0 0 1 0 0] def /FontBBox [0 0 0 0] def");
		// Every code starts as .notdef; the loop overrides the cached ones, and the def after it
		// closes the array.
		writer.writeLine("/Encoding 256 array 0 1 255 {1 index exch /.notdef put} for");
		StringBuilder charStrings = new StringBuilder("/.notdef 0 def");
		for (int i = 0; i < getCache().size(); i++) {
			int code = getCache().keyAt(i), glyphId = (Integer) getCache().valueAt(i);
			// Codes of 256 and up have no Encoding slot but still get a CharStrings entry.
			if (code < 256)
				writer.writeLine("dup " + code + " /g" + glyphId + " put");
			// Name g plus the glyph id maps back to that same id, since ids are not remapped.
			charStrings.append(" /g").append(glyphId).append(' ').append(glyphId).append(" def");
		}
		writer.writeLine("def");
		// The dict size counts every cached glyph plus .notdef.
		writer.writeLine("/CharStrings " + (getCache().size() + 1) + " dict dup begin " + charStrings + " end def");
		writer.writeLine("/sfnts [");
		// Each string stays below the 65535 byte limit of a PostScript string.
		for (int start = 0; start < program.length; start += 32000) {
			StringBuilder hex = new StringBuilder("<");
			for (int i = start; i < Math.min(program.length, start + 32000); i++) {
				// Breaks the hex into lines of 36 bytes (72 digits).
				if (i > start && (i - start) % 36 == 0)
					hex.append('\n');
				hex.append(String.format("%02x", program[i] & 0xFF));
			}
			// A trailing zero byte ends each string, as Type 42 asks.
			writer.writeLine(hex.append("00>").toString());
		}
		writer.writeLine("] def");
		writer.writeLine("FontName currentdict end definefont pop");
	}

	/**
	 * Reads the outlines of the glyphs from glyph 0 up to the highest cached one, keyed by glyph id.
	 */
	@Override
	public DictStore readGlyphs() throws Exception {
		ByteSink stream = getFont().getSource().openStream();
		try {
			SfntFont sfnt = new SfntFont(stream);
			sfnt.validate();
			sfnt.loadTable("head");
			// Format 1 selects 32-bit loca offsets.
			boolean longOffsets = FontHeader.read(sfnt.getReader()).indexToLocFormat == 1;
			int last = 0;
			// last is the highest cached glyph id; with an empty cache it is 0, so glyph 0 is
			// still read.
			for (int i = 0; i < getCache().size(); i++)
				last = Math.max(last, (Integer) getCache().valueAt(i));
			// extractGlyph keys each outline by its position in the inverted map, so the map holds
			// every glyph id from 0 on.
			CharsetMap glyphs = new CharsetMap();
			for (int glyphId = 0; glyphId <= last; glyphId++)
				glyphs.put(glyphId, glyphId);
			return new GlyphSubsetter(sfnt.getReader(), longOffsets).extractGlyph((TableRecord) sfnt.getTables().get("loca"),
					(TableRecord) sfnt.getTables().get("glyf"), glyphs, getFont().getUnitsPerEm());
		} finally {
			// Closed even when parsing fails.
			stream.close();
		}
	}

	@Override
	protected int mapGlyphId(int origin) {
		// Ids pass through unchanged because nothing is subset.
		return origin;
	}

	@Override
	public boolean isSubsetSupported() {
		return false;
	}
}
