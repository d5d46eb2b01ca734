package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;

/**
 * Represents ColorPalette.
 */

class ColorPalette {
	/**
	 * Represents palette used for ToPaletteIndex method
	 */
	private static int[] PALETTE = new int[]
	{
		0xFF000000,
		0x00000000,
		0x00FF0000,
		0x00FFFF00,
		0x0000FF00,
		0x00FF00FF,
		0x000000FF,
		0x0000FFFF,
		0x00FFFFFF,
		0x00800000,
		0x00808000,
		0x00008000,
		0x00800080,
		0x00000080,
		0x00008080,
		0x00808080,
		0x00C0C0C0
	};

	/// <summary>
	/// Converts colors to palette index.
	/// </summary>

	static int toPaletteIndex(ArgbColor color) {
		// The colour is packed with inverted alpha first, so fully opaque black packs to
		// 0xFF000000 and maps to index 0.
		return nearestPaletteIndex(packArgb(color));
	}

	/// <summary>
	/// Converts index to color.
	/// </summary>

	static ArgbColor toColor(int index) {
		return unpackArgb(paletteColor(index));
	}

	/// <summary>
	/// Computes nearest palette color index for arbitrary color-word value.
	/// </summary>

	static int nearestPaletteIndex(int bgra) {
		// This packed value is PALETTE[0], returned directly before the distance search.
		if (bgra == 0xFF000000)
			return 0;

		double minDist = Double.MAX_VALUE;
		int minColor = 1;

		for (int i = 0; i < PALETTE.length; i++) {
			double dist = colorDistance(PALETTE[i], bgra);
			// With <= a tie picks the later entry, so equal distances favour higher indexes.
			if (dist <= minDist) {
				minDist = dist;
				minColor = i;
			}
		}

		return minColor;
	}

	private static double colorDistance(int argb1, int argb2) {
		int r1 = argb1 & 0x000000FF;
		int g1 = (argb1 & 0x0000FF00) >> 8;
		int b1 = (argb1 & 0x00FF0000) >> 16;

		int r2 = argb2 & 0x000000FF;
		int g2 = (argb2 & 0x0000FF00) >> 8;
		int b2 = (argb2 & 0x00FF0000) >> 16;

		HslColor hsl1 = new HslColor(ArgbColor.fromRgb(r1, g1, b1));
		HslColor hsl2 = new HslColor(ArgbColor.fromRgb(r2, g2, b2));

		double distance = Math.abs(hsl1.getSaturation() - hsl2.getSaturation()) +
				Math.abs(hsl1.getLightness() - hsl2.getLightness());
		// Hue is left out when either colour is a grey, since a grey has no meaningful hue.
		if (!(isGrayLevel(r1, g1, b1) || isGrayLevel(r2, g2, b2))) {
			// Hue runs from 0 to 1 round the circle, so the shorter way round is taken.
			double hueDiff = Math.abs(hsl1.getHue() - hsl2.getHue());
			distance += Math.min(hueDiff, 1 - hueDiff);
		}

		return distance;
	}

	private static boolean isGrayLevel(int r1, int g1, int b1) {
		return r1 == g1 && g1 == b1;
	}

	/// <summary>
	/// Gets the packed color at the palette index, or 0xFF000000 when the index is past the palette.
	/// </summary>

	static int paletteColor(int index) {
		int ret = 0xFF000000;

		// Indexes past the table give 0xFF000000; a negative index is not guarded and throws.
		if (index < PALETTE.length)
			ret = PALETTE[index];

		return ret;
	}

	/// <summary>
	/// Packs a color into 4-byte color value.
	/// </summary>

	static int packArgb(ArgbColor color) {
		int packed = 0x00000000;
		packed |= color.red();
		packed |= color.green() << 8;
		packed |= color.blue() << 16;
		// Alpha 255 is stored as 0 and alpha 0 as 0xFF in the top byte.
		packed |= ~color.alpha() << 24;		// Stores the inverted alpha.

		return packed;
	}

	/// <summary>
	/// Unpacks color fom 4-byte color value.
	/// </summary>

	static ArgbColor unpackArgb(int bgra) {
		// Reverses the inverted alpha, so packArgb then unpackArgb returns the original alpha.
		int inverseAlpha = ((~bgra >> 24) & 0xFF) & 0xFF;
		int red = (bgra & 0x00FF);
		int green = ((bgra >> 8) & 0x00FF);
		int blue = ((bgra >> 16) & 0x00FF);

		return new ArgbColor(inverseAlpha, red, green, blue);
	}
}
