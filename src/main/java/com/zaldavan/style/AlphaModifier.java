/*
 * Color modifier of kind 4 that keeps alpha, red and green and multiplies blue by getAngle(),
 * rounded.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class AlphaModifier extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), color.red(), color
				.green(), MathUtil.roundToInt(color.blue()
				* getAngle()));
	}
	
	@Override
	public int getKind() {
		return 4;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new AlphaModifier();
	}
}
