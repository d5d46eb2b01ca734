package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that adds getAngle() to the green component (a fraction of full intensity).
 */
class GreenOff extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		// The offset is rounded before it is added: green 100 with getAngle() 0.2 gives 100 + 51 =
		// 151.
		return new ArgbColor(color.alpha(), color.red(), color.green() + MathUtil.roundToInt(255D * getAngle()),
				color.blue());
	}
	
	@Override
	public int getKind() {
		return 11;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new GreenOff();
	}
}
