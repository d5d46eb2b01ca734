package com.zaldavan.style;

/**
 * Only fixes the CSS property name; the rest comes from ColorProperty2.
 */
class BorderBottomColor extends ColorProperty2 {
    BorderBottomColor() {
        super("border-bottom-color");
    }
}
