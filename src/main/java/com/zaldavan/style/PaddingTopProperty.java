package com.zaldavan.style;

class PaddingTopProperty extends PaddingProperty {
    PaddingTopProperty(int priority) {
        super("padding-top", priority);
    }

    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) throws Exception {
        // The value goes into the top side of the box's padding list.
        applyTo(ruler.getValue(), box.getFormatting().getTop());
    }

    @Override
    void apply(PropertyMatcher ruler, Block2 block) throws Exception {
        CssValue value = ruler.getValue();
        // A one-element array serves as the out-parameter for tryLength.
        final double[] number =  {0};
        // Non-length values are ignored, so the block's existing top padding stays.
        if (tryLength(value, number))
            block.setTopSpacing(number[0]);
    }

    @Override
    void apply(PropertyMatcher state, ElementStyle style) {
        CssValue value = state.getValue();
        final double[] number =  {0};
        // As in the print path, only a length updates the style.
        // 3070 is the top cell margin (ElementStyle's padding setters are not named by key).
        if (tryLength(value, number))
            style.setPaddingBottomWeight(number[0]);
    }
}
