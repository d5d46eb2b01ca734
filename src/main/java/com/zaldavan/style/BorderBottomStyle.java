package com.zaldavan.style;

/**
 * Only fixes the CSS property name; the rest comes from BorderStyleProperty.
 */
class BorderBottomStyle extends BorderStyleProperty {
    BorderBottomStyle() {
        super("border-bottom-style");
    }
}
