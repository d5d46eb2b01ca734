package imaging;

/**
 * Writes a TrueType font, outlines and hinting as the font has them, keeping the font's glyph ids.
 * The subset form goes through the TrueType subset writer; a subset shared by several writers
 * (sharedSubset) cannot be cut to one writer's glyphs, so the whole font is embedded then. The
 * embedded, Type 42 and outline forms are those of the whole font, as FastRenderer writes them.
 */
final class HintedRenderer extends FastRenderer {
	private final boolean sharedSubset;

	HintedRenderer(Font2 font, boolean sharedSubset) {
		super(font);
		this.sharedSubset = sharedSubset;
	}

	@Override
	public void writeSubset(ByteSink output) throws Exception {
		// The font is written through a TrueTypeWriter, with the font's own symbol flag passed
		// along.
		new FontLoader().writeFontStream(getFont(), getCache(), output, getFont().getTableSource().isSymbol(), new TrueTypeWriter());
	}

	@Override
	public boolean isSubsetSupported() {
		// A shared subset reports no subset support, which makes the whole font get embedded.
		return !sharedSubset;
	}
}
