package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that scales the red component by getAngle() (a fraction of full intensity).
 */
class RedMod extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), MathUtil.roundToInt(color.red() * getAngle()),
				color.green(), color.blue());
	}
	
	@Override
	public int getKind() {
		return 21;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new RedMod();
	}
}
