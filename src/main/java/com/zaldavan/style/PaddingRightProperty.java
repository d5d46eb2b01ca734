/*
 * Applies a padding-right value to a StyleOutput's right formatting side, a Block2's right indent
 * or an ElementStyle's right padding weight. The latter two change only when tryLength reads a
 * length.
 */
package com.zaldavan.style;

class PaddingRightProperty extends PaddingProperty {
    PaddingRightProperty(int priority) {
        super("padding-right", priority);
    }

    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) throws Exception {
        applyTo(ruler.getValue(), box.getFormatting().getRight());
    }

    @Override
    void apply(PropertyMatcher ruler, Block2 block) throws Exception {
        CssValue value = ruler.getValue();
        final double[] number =  {0};
        if (tryLength(value, number))
            block.setRightIndent(number[0]);
    }

    @Override
    void apply(PropertyMatcher state, ElementStyle style) {
        CssValue value = state.getValue();
        final double[] number =  {0};
        if (tryLength(value, number))
            style.setPaddingRightWeight(number[0]);
    }
}
