/*
 * Color transform that multiplies the HSL saturation of a color by the angle value and converts
 * back to RGB, keeping the original alpha.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.HslColor;

class BrightnessScaleTransform extends AbstractAngle {
    @Override
    public ArgbColor apply(ArgbColor color) {
        HslColor hsl = new HslColor(color);
        hsl.setSaturation(hsl.getSaturation() * getAngle());
        return new ArgbColor(color.alpha(), hsl.toRgb());
    }

    @Override
    public int getKind() {
        return 24;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new BrightnessScaleTransform();
    }
}
