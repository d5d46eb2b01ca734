/*
 * Resolves AWT fonts from font settings and answers per-character display questions. A class-load
 * scan caches installed family names under their lowercase form. findFamilyName, and through it
 * resolveFont and the fallback chain in createFont, read only that cache, so an empty cache sends
 * lookups to the provider or fallback path.
 */
package imaging;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;

public class FontHelper {
	private static String[] symbolFontNames = new String[] {"Wingdings", "Wingdings 2", "Wingdings 3", "Webdings"};
	private static String defaultFontFamily = "Calibri";
	private static final HashMap<String, String> fontFamiliesByLowerName = new HashMap<String, String>();

	// Cache installed font family names keyed by lowercase name.
	static {
		// A failure to query the graphics environment leaves the cache empty.
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			for (String family : ge.getAvailableFontFamilyNames()) {
				fontFamiliesByLowerName.put(family.toLowerCase(), family);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Synthetic bold is OR-ed into the base style. The provider is asked only when the base font's
	 * family is not cached, or when PlatformUtils.isJava14() holds for a Times New Roman family. A
	 * null or throwing provider falls through to createFont with the settings' family name.
	 */
	public static Font resolveFont(FontSettings fontSpec, FontProvider fontProvider) {
		int style = fontSpec.getFont().getStyle();
		if (fontSpec.isSyntheticBold()) {
			style |= (Font.BOLD);
		}
		String familyName = fontSpec.getFamilyName();
		if (findFamilyName(fontSpec.getFont().getFamilyName()) == null
				|| PlatformUtils.isJava14() && fontSpec.getFamilyName().startsWith("Times New Roman")) {
			try {
				Font jreFont = fontProvider.provide(fontSpec);
				if (jreFont != null) {
					return jreFont.deriveFont(style, fontSpec.getSize());
				}
			} catch (Exception ignored) {
			}
		}
		return createFont(familyName, fontSpec.getSize(), style);
	}

	/**
	 * Fallback order: the requested family, then Times New Roman, then whichever cached family the
	 * HashMap yields first, in unspecified order.
	 */
	private static String resolveFamilyOrFallback(String familyName) {
		String resolved = findFamilyName(familyName);
		if (resolved == null) {
			resolved = findFamilyName("Times New Roman");
		}
		if (resolved == null) {
			resolved = firstAvailableFamily();
		}
		if (resolved == null) {
			throw new IllegalStateException("No fonts are installed on the system.");
		}
		return resolved;
	}

	private static int fallbackStyle(String resolvedFamily, int requestedStyle) {
		// The requested style is kept unchanged.
		return requestedStyle;
	}

	/**
	 * Builds at size 1 and derives the float size, keeping fractional sizes; if construction
	 * throws, the family goes through the fallback chain.
	 */
	public static Font createFont(String familyName, float size, int style) {
		try {
			return new Font(familyName, style, 1).deriveFont(size);
		} catch (Throwable ex) {
			String resolved = resolveFamilyOrFallback(familyName);
			int fallbackStyle = fallbackStyle(resolved, style);
			return new Font(resolved, fallbackStyle, 1).deriveFont(size);
		}
	}

	private static String lookupFamily(String familyName) {
		return fontFamiliesByLowerName.get(familyName.toLowerCase());
	}

	private static String firstAvailableFamily() {
		for (String name : fontFamiliesByLowerName.values()) {
			return name;
		}
		return null;
	}

	public static String findFamilyName(String familyName) {
		return lookupFamily(familyName);
	}

	public static ContourEndPoints findUndisplayableChars(String text, Font font) {
		ContourEndPoints ret = new ContourEndPoints();
		int index = 0;
		CodePointIterator iterator = new CodePointIterator(text);
		while (iterator.hasNext()) {
			int c = iterator.next();
			if (!font.canDisplay(c)) {
				ret.add(index);
			}
			index++;
		}
		return ret;
	}

	public static boolean isCalibriFont(Font font) {
		return font.getFontName().equals(defaultFontFamily);
	}

	public static boolean isSymbolFont(Font font) {
		return isSymbolFamily(font.getFontName());
	}

	public static boolean isSymbolFont(String familyName) {
		return isSymbolFamily(familyName);
	}

	private static boolean isSymbolFamily(String familyName) {
		for (String fontFamily : symbolFontNames) {
			if (fontFamily.equals(familyName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For symbol families, each char the font can't show but can show at value plus 0xF000 is
	 * shifted, e.g. 0x41 to 0xF041. The 0xF000 bound keeps the sum inside char range. The original
	 * string is returned when nothing changed.
	 */
	public static String mapSymbolChars(String s, FontSettings font) {
		if (!isSymbolFamily(font.getFamilyName())) {
			return s;
		}
		Font realFont = FontHelper.createFont(font.getFamilyName(), font.getSize(), font.getStyle());
		boolean isChanged = false;
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!realFont.canDisplay(chars[i])) {
				if ((chars[i] < 0xf000) && realFont.canDisplay(chars[i] + 0xf000)) {
					chars[i] += 0xf000;
					isChanged = true;
				}
			}
		}
		return isChanged ? new String(chars) : s;
	}
}
