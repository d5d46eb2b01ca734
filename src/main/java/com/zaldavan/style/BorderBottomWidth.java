package com.zaldavan.style;

/**
 * Only fixes the CSS property name; parserMode is passed on unchanged.
 */
class BorderBottomWidth extends LengthProperty {
    BorderBottomWidth(int parserMode) {
        super("border-bottom-width", parserMode);
    }
}
