/*
 * Multiplies the color's HSL lightness by the value from getAngle and rebuilds it with the
 * original alpha; its kind code is 18.
 */
package com.zaldavan.style;

class MultiplyOperation2 extends AbstractAngle
{
	@Override
	public imaging.ArgbColor apply(imaging.ArgbColor color)
	{
		imaging.HslColor hsl = new imaging.HslColor(color);
		hsl.setLightness(hsl.getLightness() * this.getAngle());

		return new imaging.ArgbColor(color.alpha(), hsl.toRgb());
	}

	@Override
	public int getKind()
	{
		return 18;
	}

	@Override
	protected AbstractAngle newInstance()
	{
		return new MultiplyOperation2();
	}
}
