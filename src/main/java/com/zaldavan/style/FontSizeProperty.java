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
        // A plain number is accepted only as zero, unless the mode is 2, which takes any number.
        return value.getType() == 4 || value.getType() == 5 || value.isEqualTo(CssValue.ZERO_NUMBER)
                || this.parserMode == 2 && value.getType() == 3
                || value.isEqualTo(CssValue.XX_SMALL) || value.isEqualTo(CssValue.X_SMALL)
                || value.isEqualTo(CssValue.SMALL) || value.isEqualTo(CssValue.MEDIUM)
                || value.isEqualTo(CssValue.LARGE) || value.isEqualTo(CssValue.X_LARGE)
                || value.isEqualTo(CssValue.XX_LARGE) || value.isEqualTo(CssValue.XXX_LARGE)
                || value.isEqualTo(CssValue.SMALLER) || value.isEqualTo(CssValue.LARGER);
    }

    /** A size that resolves to points sets the run's font size. */
    @Override
    void apply(PropertyMatcher value, CharacterFormat format) throws Exception {
        double points = CssHelper.resolveLength(toAbsolute(value.getValue()));
        // When the size cannot be resolved to points, the run keeps its current font size.
        if (!imaging.MathUtil.isMaxNegative(points)) {
            format.setFontSize(points);
        }
    }

    /**
     * Gives a size keyword as a length in points, scaled from medium (12pt) by the CSS factors
     * (x-small 3/4, large 6/5, xxx-large 3 and so on); smaller and larger become 1/1.2em and
     * 1.2em. Any other value is returned as it is.
     */
    static CssValue toAbsolute(CssValue value) {
        CssValue[] keywords = {CssValue.XX_SMALL, CssValue.X_SMALL, CssValue.SMALL, CssValue.MEDIUM,
                CssValue.LARGE, CssValue.X_LARGE, CssValue.XX_LARGE, CssValue.XXX_LARGE};
        // The factors must stay in the same order as the keywords. For example, x-small is 12 *
        // 3/4 = 9pt, xx-small 12 * 3/5 = 7.2pt and xxx-large 12 * 3 = 36pt.
        double[] factors = {3.0 / 5, 3.0 / 4, 8.0 / 9, 1, 6.0 / 5, 3.0 / 2, 2, 3};
        for (int i = 0; i < keywords.length; i++) {
            if (value.isEqualTo(keywords[i])) {
                return new LengthValue(12 * factors[i], 4);
            }
        }
        if (value.isEqualTo(CssValue.SMALLER)) {
            // Smaller is 1/1.2, about 0.833em of the parent size.
            return new LengthValue(1 / 1.2, 7);
        }
        if (value.isEqualTo(CssValue.LARGER)) {
            return new LengthValue(1.2, 7);
        }
        return value;
    }
}
