package imaging;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * Picks a face for a character that a font cannot show: the first installed family, in the
 * system's order, that can display it.
 */
public final class FontFallback {
	private FontFallback() {
	}

	/**
	 * The family name of an installed face that shows the code point; null when the font (if
	 * any) shows it itself, or when no installed face does.
	 */
	public static String findFallbackFont(Font2 font, int codePoint) {
		// Size 1 is enough, since only coverage is tested.
		if (font != null && FontHelper.createFont(font.getFamilyName(), 1.0F, 0).canDisplay(codePoint)) {
			return null;
		}
		// The first face in the environment's order that covers the code point wins.
		for (Font face : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			if (face.canDisplay(codePoint)) {
				return face.getFamily();
			}
		}
		return null;
	}
}
