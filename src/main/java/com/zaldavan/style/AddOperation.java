/*
 * Converts the color to HSL, adds the value from getAngle to its lightness, and rebuilds it with
 * the original alpha; its kind code is 19.
 */
package com.zaldavan.style;

class AddOperation extends AbstractAngle
{
	@Override
	public imaging.ArgbColor apply(imaging.ArgbColor color)
	{
		imaging.HslColor hsl = new imaging.HslColor(color);
		hsl.setLightness(hsl.getLightness() + this.getAngle());
		return new imaging.ArgbColor(color.alpha(), hsl.toRgb());
	}

	@Override
	public int getKind()
	{
		return 19;
	}

	@Override
	protected AbstractAngle newInstance()
	{
		return new AddOperation();
	}
}
