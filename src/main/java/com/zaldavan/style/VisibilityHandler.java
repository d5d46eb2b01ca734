/*
 * Handles visibility, accepting visible, hidden and collapse; hidden and collapse set character
 * attribute 130 to FontSupport.TRUE, while visible sets nothing and so clears nothing.
 */
package com.zaldavan.style;

class VisibilityHandler extends ValueProperty {

    VisibilityHandler() {
        super("visibility", true, CssValue.VISIBLE);
    }

    @Override
    void apply(PropertyMatcher term, CharacterFormat format) throws Exception {
        CssValue i = term.getValue();

        if (i.isEqualTo(CssValue.HIDDEN) || i.isEqualTo(CssValue.COLLAPSE)) {
            format.setAttribute(130, FontSupport.TRUE);
        }
    }

    @Override
    protected boolean accepts(CssValue i) {
        return i.isEqualTo(CssValue.VISIBLE)
            || i.isEqualTo(CssValue.HIDDEN)
            || i.isEqualTo(CssValue.COLLAPSE);
    }
}
