package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

/**
 * A colour modifier that sets the red component to getAngle() (a fraction of full intensity).
 */
class RedModifier extends AbstractAngle {
	@Override
	public ArgbColor apply(ArgbColor color) {
		return new ArgbColor(color.alpha(), MathUtil.roundToInt(255D * getAngle()),
				color.green(), color.blue());
	}
	
	@Override
	public int getKind() {
		return 20;
	}
	
	@Override
	protected AbstractAngle newInstance() {
		return new RedModifier();
	}
}
