package com.zaldavan.style;

class PaddingBottomProperty extends PaddingProperty {
    /**
     * priority is stored as the parser mode in PaddingProperty, and mode 2 also accepts plain
     * numbers.
     */
    PaddingBottomProperty(int priority) {
        super("padding-bottom", priority);
    }

    /**
     * For a box, a non-length value leaves the bottom side's distance from text unchanged, as
     * applyTo does.
     */
    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) throws Exception {
        // The value goes into the bottom side of the box's padding list.
        applyTo(ruler.getValue(), box.getFormatting().getBottom());
    }

    @Override
    void apply(PropertyMatcher ruler, Block2 block) throws Exception {
        CssValue value = ruler.getValue();
        // A one-element array serves as the out parameter of tryLength; its 0 is never used when
        // tryLength fails.
        final double[] number =  {0};
        // Non-length values are ignored, so the block's existing bottom padding stays.
        if (tryLength(value, number))
            block.setBottomSpacing(number[0]);
    }

    @Override
    void apply(PropertyMatcher state, ElementStyle style) {
        CssValue value = state.getValue();
        final double[] number =  {0};
        // 3080 is the bottom cell margin (ElementStyle's padding setters are not named by key).
        if (tryLength(value, number))
            style.setPaddingLeftWeight(number[0]);
    }
}
