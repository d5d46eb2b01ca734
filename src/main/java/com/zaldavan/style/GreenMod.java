package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that scales the green component by getAngle() (a fraction of full intensity).
 */
class GreenMod extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		// Green 200 with getAngle() 0.5 gives 100; alpha, red and blue are kept.
		return new ArgbColor(color.alpha(), color.red(), MathUtil.roundToInt(color.green() * getAngle()),
				color.blue());
	}
	
	@Override
	public int getKind() {
		return 10;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new GreenMod();
	}
}
