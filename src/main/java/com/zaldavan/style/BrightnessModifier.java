/*
 * Color modifier of kind 5 that adds getAngle() times 255, rounded, to blue; for example 0.2 adds
 * 51.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class BrightnessModifier extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), color.red(), color
				.green(), color.blue()
				+ MathUtil.roundToInt(255D * getAngle()));
	}
	
	@Override
	public int getKind() {
		return 5;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new BrightnessModifier();
	}
}
