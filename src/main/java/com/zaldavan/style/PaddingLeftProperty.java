/*
 * Applies a padding-left value to three targets. For StyleOutput it goes through applyTo on the
 * formatting's left side. For Block2 it sets the left indent, and for ElementStyle a padding
 * weight, and these two change only when tryLength accepts the value as a length.
 */
package com.zaldavan.style;

class PaddingLeftProperty extends PaddingProperty {
    PaddingLeftProperty(int priority) {
        super("padding-left", priority);
    }

    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) throws Exception {
        applyTo(ruler.getValue(), box.getFormatting().getLeft());
    }

    @Override
    void apply(PropertyMatcher ruler, Block2 block) throws Exception {
        CssValue value = ruler.getValue();
        // A one-element array that lets tryLength hand back the number; it is read only when
        // tryLength returns true.
        final double[] number =  {0};
        if (tryLength(value, number))
            block.setLeftIndent(number[0]);
    }

    @Override
    void apply(PropertyMatcher state, ElementStyle style) {
        CssValue value = state.getValue();
        final double[] number =  {0};
        // 3090 is the left cell margin (ElementStyle's padding setters are not named by key).
        if (tryLength(value, number))
            style.setPaddingTopWeight(number[0]);
    }
}
