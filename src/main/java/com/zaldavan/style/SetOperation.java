/*
 * Replaces the color's HSL lightness with the value from getAngle and rebuilds it with the
 * original alpha; its kind code is 17.
 */
package com.zaldavan.style;

class SetOperation extends AbstractAngle
{
	@Override
	public imaging.ArgbColor apply(imaging.ArgbColor color)
	{
		imaging.HslColor hsl = new imaging.HslColor(color);
		hsl.setLightness(this.getAngle());
		return new imaging.ArgbColor(color.alpha(), hsl.toRgb());
	}

	@Override
	public int getKind()
	{
		return 17;
	}

	@Override
	protected AbstractAngle newInstance()
	{
		return new SetOperation();
	}
}
