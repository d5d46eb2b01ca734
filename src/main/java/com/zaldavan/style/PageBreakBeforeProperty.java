/*
 * Handles page-break-before. accepts allows auto, always, page, left and right. apply turns the
 * break on only for always; every other accepted value leaves it off.
 */
package com.zaldavan.style;

class PageBreakBeforeProperty extends ValueProperty {
    PageBreakBeforeProperty() {
        super("page-break-before", false, CssValue.AUTO);
    }

    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) {
        box.setPageBreakBefore(ruler.getValue().isEqualTo(CssValue.ALWAYS));
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.isEqualTo(CssValue.AUTO) || value.isEqualTo(CssValue.ALWAYS) || value.isEqualTo(CssValue.PAGE)
                || value.isEqualTo(CssValue.LEFT) || value.isEqualTo(CssValue.RIGHT);
    }
}
