/*
 * Color transform that multiplies the red channel by the angle value and rounds, keeping alpha,
 * green and blue; red 200 at angle 0.5 becomes 100.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class ValueScaleTransform extends AbstractAngle {
    @Override
    public ArgbColor apply(ArgbColor color) {
        return new ArgbColor(color.alpha(), MathUtil.roundToInt(color.red() * getAngle()), color.green(), color.blue());
    }

    @Override
    public int getKind() {
        return 21;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new ValueScaleTransform();
    }
}
