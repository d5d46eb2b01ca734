package imaging;

/**
 * Writes a TrueType font, outlines and hinting as the font has them, keeping the font's glyph ids.
 * The subset form goes through the TrueType subset writer; a subset shared by several writers
 * (sharedSubset) cannot be cut to one writer's glyphs, so the whole font is embedded then.
 */
final class HintedRenderer extends FontWriter3 {
	private final boolean sharedSubset;

	HintedRenderer(Font2 font, boolean sharedSubset) {
		super(font);
		initialize();
		this.sharedSubset = sharedSubset;
	}

	@Override
	public void writeEmbedded(ByteSink output) throws Exception {
		new FontLoader().writeFontStream(getFont(), getCache(), output, getFont().isSymbolic(), new FontWriter2());
	}

	@Override
	public void writeSubset(ByteSink output) throws Exception {
		new FontLoader().writeFontStream(getFont(), getCache(), output, getFont().isSymbolic(), new TrueTypeWriter());
	}

	/** The Type 42 form and the outlines are those of the whole font with this writer's codes. */
	@Override
	public void writePostScript(ByteSink output) throws Exception {
		toWholeFont().writePostScript(output);
	}

	@Override
	public DictStore readGlyphs() throws Exception {
		return toWholeFont().readGlyphs();
	}

	private FastRenderer toWholeFont() {
		FastRenderer whole = new FastRenderer(getFont());
		for (int i = 0; i < getCache().size(); i++)
			whole.putMapping(getCache().keyAt(i), (Integer) getCache().valueAt(i));
		return whole;
	}

	@Override
	protected int mapGlyphId(int origin) {
		return origin;
	}

	@Override
	public boolean isSubsetSupported() {
		return !sharedSubset;
	}
}
