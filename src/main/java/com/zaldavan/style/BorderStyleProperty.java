/*
 * Base for the border style properties: it defaults to none and accepts only the ten border style
 * keywords, from none and hidden through inset and outset. Any other value is rejected.
 */
package com.zaldavan.style;

abstract class BorderStyleProperty extends ValueProperty {
    protected BorderStyleProperty(String propertyName) {
        super(propertyName, false, CssValue.NONE);
    }

    /**
     * These are the same keywords that BorderSpec.loadStyle maps to line type codes.
     */
    protected boolean accepts(CssValue value) {
        return value.isEqualTo(CssValue.NONE)
                || value.isEqualTo(CssValue.HIDDEN)
                || value.isEqualTo(CssValue.DOTTED)
                || value.isEqualTo(CssValue.DASHED)
                || value.isEqualTo(CssValue.SOLID)
                || value.isEqualTo(CssValue.DOUBLE)
                || value.isEqualTo(CssValue.GROOVE)
                || value.isEqualTo(CssValue.RIDGE)
                || value.isEqualTo(CssValue.INSET)
                || value.isEqualTo(CssValue.OUTSET);
    }
}
