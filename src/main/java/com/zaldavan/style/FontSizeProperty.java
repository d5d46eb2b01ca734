package com.zaldavan.style;

/**
 * The "font-size" property: an absolute or relative size keyword, a length, a percentage, or a
 * plain number when the parser mode is 2.
 */
class FontSizeProperty extends ValueProperty {
    private int parserMode;

    FontSizeProperty(int parserMode) {
        super("font-size", true, CssValue.MEDIUM);
        this.parserMode = parserMode;
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.getType() == 4 || value.getType() == 5 || value.isEqualTo(CssValue.ZERO_NUMBER)
                || this.parserMode == 2 && value.getType() == 3
                || value.isEqualTo(CssValue.XX_SMALL) || value.isEqualTo(CssValue.X_SMALL)
                || value.isEqualTo(CssValue.SMALL) || value.isEqualTo(CssValue.MEDIUM)
                || value.isEqualTo(CssValue.LARGE) || value.isEqualTo(CssValue.X_LARGE)
                || value.isEqualTo(CssValue.XX_LARGE) || value.isEqualTo(CssValue.XXX_LARGE)
                || value.isEqualTo(CssValue.SMALLER) || value.isEqualTo(CssValue.LARGER);
    }
}
