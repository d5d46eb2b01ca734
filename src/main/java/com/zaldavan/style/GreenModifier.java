package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that sets the green component to getAngle() (a fraction of full intensity).
 */
class GreenModifier extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		// The old green is ignored: getAngle() 0.4 gives 102 for any input.
		return new ArgbColor(color.alpha(), color.red(), MathUtil.roundToInt(255D * getAngle()),
				color.blue());
	}
	
	@Override
	public int getKind() {
		return 9;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new GreenModifier();
	}
}
