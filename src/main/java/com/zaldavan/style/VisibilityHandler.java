package com.zaldavan.style;

class VisibilityHandler extends ValueProperty {

    VisibilityHandler() {
        super("visibility", true, CssValue.VISIBLE);
    }

    @Override
    void applyProperty(PropertyMatcher term, CharacterFormat format) throws Exception {
        CssValue i = term.getValue();

        // Hidden and collapse both only hide text; visible changes nothing.
        if (i.is(CssValue.HIDDEN) || i.is(CssValue.COLLAPSE)) {
            format.setHidden(true);
        }
    }

    @Override
    protected boolean accepts(CssValue i) {
        return i.is(CssValue.VISIBLE)
            || i.is(CssValue.HIDDEN)
            || i.is(CssValue.COLLAPSE);
    }
}
