/*
 * Resolves fonts for text runs. Each spec's family name is passed through mapThemeFont with the
 * document's font scheme, the font is built with the spec's size and style, and the result is
 * cached for that spec.
 */
package com.zaldavan.style;

import java.util.HashMap;
import java.awt.Font;
import imaging.AttributeIndex;

/** Creates and caches fonts, replacing theme font references through the document's font scheme. */
class ThemeFontResolver implements FontResolver {
	private Document2 document;
	/**
	 * Keyed by the spec object, so cache hits depend on RunFontSpec's equals and hashCode.
	 */
	private HashMap cache = new HashMap<>();
	private static final AttributeIndex THEME_FONTS = new AttributeIndex("+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs");

	public ThemeFontResolver(Document2 document) {
		this.document = document;
	}

	@Override
	public Font getFont(RunFontSpec spec) {
		Font font = (Font) cache.get(spec);
		if (font == null) {
			// The scheme is read on each miss, so a layout change after a font has been cached
			// does not affect that cached font.
			String name = mapThemeFont(spec.getFontFamily().getName(), document.getLayout());
			double size = spec.getSize().getValue();
			int style = spec.getStyle();
			font = imaging.FontHelper.createFont(name, (float) size, style);
			cache.put(spec, font);
		}
		return font;
	}

	/**
	 * Returns the name unchanged when there is no scheme or the name is not one of the six theme
	 * references. Otherwise the reference's position picks a font code; for example, "+mj-ea" is
	 * index 4 and looks up 65539.
	 */
	static String mapThemeFont(String name, FontScheme scheme) {
		if (scheme == null)
			return name;
		FontTable fontTable = scheme;
		switch (THEME_FONTS.indexOf(name)) {
			case 0:
				return fontTable.getFontName(131073);
			case 1:
				return fontTable.getFontName(131075);
			case 2:
				return fontTable.getFontName(131074);
			case 3:
				return fontTable.getFontName(65537);
			case 4:
				return fontTable.getFontName(65539);
			case 5:
				return fontTable.getFontName(65538);
			default:
				return name;
		}
	}
}
