/*
 * Base for the border color properties: it defaults to transparent and accepts type-2 values or
 * the transparent keyword.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

abstract class ColorProperty2 extends ValueProperty {
    protected ColorProperty2(String propertyName) {
        super(propertyName, false, ColorParser.colorValue(ArgbColor.TRANSPARENT));
    }

    protected boolean accepts(CssValue value) {
        return value.getType() == 2
                || value.isEqualTo(CssValue.TRANSPARENT);
    }
}
