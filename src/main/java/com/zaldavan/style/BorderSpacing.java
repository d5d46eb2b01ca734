/*
 * The "border-spacing" value property, defaulting to zero. It accepts type-4 values in every mode,
 * and type-3 values only when the mode is 2.
 */
package com.zaldavan.style;

class BorderSpacing extends ValueProperty {
    private int mode;

    BorderSpacing(int mode) {
        super("border-spacing", true, CssValue.ZERO_NUMBER);
        this.mode = mode;
    }

    protected boolean accepts(CssValue value) {
        return value.getType() == 4 || this.mode == 2
                && value.getType() == 3;
    }
}
