/*
 * Color transform that replaces the HSL saturation of a color with the angle value, whatever it
 * was before, then converts back to RGB with the original alpha.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;

class BrightnessSetTransform extends AbstractAngle {
    @Override
    public ArgbColor apply(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setSaturation(getAngle());
        return new ArgbColor(color.alpha(), hsl.toRgb());
    }

    @Override
    public int getKind() {
        return 23;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new BrightnessSetTransform();
    }
}
