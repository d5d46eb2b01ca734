package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that adds getAngle() to the red component (a fraction of full intensity).
 */
class RedOff extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), color.red() + MathUtil.roundToInt(255D * getAngle()),
				color.green(), color.blue());
	}
	
	@Override
	public int getKind() {
		return 22;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new RedOff();
	}
}
