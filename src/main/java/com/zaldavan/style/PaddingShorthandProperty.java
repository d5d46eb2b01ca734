/*
 * The padding shorthand. Its parts are fetched from the FontContext on each call and ordered top,
 * right, bottom, left.
 */
package com.zaldavan.style;

class PaddingShorthandProperty extends BoxShorthand {
    private FontContext subProperties;

    PaddingShorthandProperty(FontContext subProperties) {
        super("padding");
        this.subProperties = subProperties;
    }

    @Override
    protected FilterFactory[] getParts() {
        return new FilterFactory[] {subProperties.getPaddingTop(), subProperties.getPaddingRight(),
                subProperties.getPaddingBottom(), subProperties.getPaddingLeft()};
    }
}
