package imaging;

/**
 * Base class for writing font data.
 */
public abstract class FontWriter3 {
	/**
	 * Holds the font and a cache from character code to the glyph id written out.
	 */
	private Font2 font;
	private CharsetMap cache = new CharsetMap();

	protected FontWriter3(Font2 font) {
		this.font = font;
	}

	protected void initialize() {
		//initialize font mapping
		getGlyphWidth(getFont().getGlyphTable().getNotdefGlyph().getCode());
	}

	/**
	 * Gets embedded glyph identifier for the character code.
	 */
	public int getGlyphWidth(int runeCode) {
		//font cache
		if (cache.containsKey(runeCode)) {
			return (Integer)cache.get(runeCode);
		}
		int glyphId = getFont().getGlyphTable().getGlyph(runeCode).getGlyphId();

		//map specified identifier to embedded font glyph
		int result = mapGlyphId(glyphId);

		//put symbol into cache
		cache.put(runeCode, result);
		return result;
	}

	/**
	 * Remaps the character code to the specified font code.
	 * @param charCode Identifier of the character which will be used in document.
	 * @param glyphId Glyph identifier in subset of this font.
	 */
	public void putMapping(int charCode, int glyphId) {
		// Overwrites any cached mapping for the code.
		cache.put(charCode, glyphId);
	}

	public abstract void writeEmbedded(ByteSink output) throws Exception;

	public abstract void writeSubset(ByteSink output) throws Exception;

	public abstract void writePostScript(ByteSink output) throws Exception;

	/**
	 *  Reads glyph stream from the font object.
	 */
	public abstract DictStore readGlyphs() throws Exception;

	protected abstract int mapGlyphId(int origin);

	public Font2 getFont() {
		return font;
	}

	public CharsetMap getCache() {
		return cache;
	}

	public abstract boolean isSubsetSupported();
}
