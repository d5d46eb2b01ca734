/*
 * Rotates a color's hue by half a turn in HSL and wraps values above 1.0, so hue 0.7 becomes 1.2
 * and then 0.2.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;

class HueOffsetTransform extends ColorModifier {
	@Override
	public ArgbColor apply(ArgbColor attr) {
		HslColor color = new HslColor(attr);
		double hue = color.getHue() + 0.5;
		if (hue > 1.0)
			hue -= 1.0;
		color.setHue(hue);

		return color.toRgb();
	}

	@Override
	public PathItem copy() {
		return new HueOffsetTransform();
	}

	@Override
	public int getKind() {
		return 6;
	}
}
