package imaging;

import java.awt.Color;

class ColorConverter {
	/**
	 * Convert an ArgbColor to a java.awt.Color.
	 *
	 * @param color ARGB color.
	 * @return Java java.awt.Color.
	 */
	static Color toAwtColor(ArgbColor color) {
		// Every transparent color maps to one shared constant, so its RGB channels are lost.
		return (color.isTransparent()) ? Colors.TRANSPARENT : new Color(color.getArgb(), true);
	}

	/**
	 * Convert a java.awt.Color to an ArgbColor.
	 *
	 * @param argb Java color.
	 * @return ARGB color.
	 */
	static ArgbColor fromAwtColor(Color argb) {
		// getRGB includes alpha in the top byte.
		return new ArgbColor(argb.getRGB());
	}
}
