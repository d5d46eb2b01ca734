package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * The a:gray modifier: every channel becomes the colour's luminance, so pure green gives 150
 * in each. Alpha is kept.
 */
class GrayModifier extends ColorModifier {
	@Override
	public ArgbColor apply(ArgbColor color) {
		// Luminance is a 0..1 fraction, scaled to 0..255 and rounded; pure green gives about
		// 0.587, so 150.
		int gray = MathUtil.roundToInt(255D * color.luminance());
		return new ArgbColor(color.alpha(), gray, gray, gray);
	}

	@Override
	public PathItem copy() {
		return new GrayModifier();
	}

	@Override
	public int getKind() {
		return 8;
	}
}
