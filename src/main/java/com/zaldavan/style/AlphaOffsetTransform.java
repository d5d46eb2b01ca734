/*
 * Color transform that shifts the red channel by a fraction of full scale, leaving alpha, green
 * and blue unchanged.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;

class AlphaOffsetTransform extends AbstractAngle {
    @Override
    public ArgbColor apply(ArgbColor color) {
        // Angle 0.2 adds 51 to red, so red 100 becomes 151.
        return new ArgbColor(color.alpha(), color.red() + MathUtil.roundToInt(255.0d * getAngle()), color.green(), color.blue());
    }

    @Override
    public int getKind() {
        return 22;
    }

    @Override
    protected AbstractAngle newInstance() {
        return new AlphaOffsetTransform();
    }
}
