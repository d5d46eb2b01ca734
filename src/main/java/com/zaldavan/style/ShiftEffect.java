/*
 * A color effect of kind 25 that adds the stored angle value to the color's HSL saturation and
 * rebuilds the color with its original alpha.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;

class ShiftEffect extends AbstractAngle
{

    ShiftEffect()
    {
    }

    @Override
    public ArgbColor apply(ArgbColor argbcolor)
    {
        HslColor hslcolor = new HslColor(argbcolor);
        hslcolor.setSaturation(hslcolor.getSaturation() + getAngle());
        return new ArgbColor(argbcolor.alpha(), hslcolor.toRgb());
    }

    @Override
    public int getKind()
    {
        return 25;
    }

    @Override
    protected AbstractAngle newInstance()
    {
        return new ShiftEffect();
    }
}
