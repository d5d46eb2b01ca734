/*
 * Color transform that replaces the red channel with 255 times the angle, rounded, keeping alpha,
 * green and blue.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class AlphaSetTransform extends AbstractAngle {
    @Override // com.zaldavan.style.AbstractAngle
    public ArgbColor apply(ArgbColor argbColor) {
        // The old red value plays no part: angle 0.4 gives red 102 for any input color.
        return new ArgbColor(argbColor.alpha(), MathUtil.roundToInt(255.0d * getAngle()), argbColor.green(), argbColor.blue());
    }

    @Override // com.zaldavan.style.AbstractAngle
    public int getKind() {
        return 20;
    }

    @Override // com.zaldavan.style.AbstractAngle
    protected AbstractAngle newInstance() {
        return new AlphaSetTransform();
    }
}
