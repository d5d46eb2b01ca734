/*
 * Color modifier of kind 3 that keeps alpha, red and green and sets blue to getAngle() times 255,
 * rounded; 0.4 gives 102.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class TintModifier extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), color.red(), color
				.green(), MathUtil.roundToInt(255D * getAngle()));
	}
	
	@Override
	public int getKind() {
		return 3;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new TintModifier();
	}
}
