package com.zaldavan.style;

class PageBreakAfterProperty extends ValueProperty {
    PageBreakAfterProperty() {
        super("page-break-after", false, CssValue.AUTO);
    }

    @Override
    void apply(PropertyMatcher ruler, StyleOutput box) {
        // Only "page" and "always" set the break here; "left" and "right" are accepted but leave it
        // unset.
        box.setPageBreakAfter(ruler.getValue().isEqualTo(CssValue.PAGE) || ruler.getValue().isEqualTo(CssValue.ALWAYS));
    }

    @Override
    protected boolean accepts(CssValue value) {
        // Same accepted keyword set as page-break-before.
        return value.isEqualTo(CssValue.AUTO) || value.isEqualTo(CssValue.ALWAYS) || value.isEqualTo(CssValue.PAGE)
                || value.isEqualTo(CssValue.LEFT) || value.isEqualTo(CssValue.RIGHT);
    }
}
