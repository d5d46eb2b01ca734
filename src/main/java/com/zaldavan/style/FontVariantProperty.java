package com.zaldavan.style;

/**
 * The "font-variant" property: normal or small-caps.
 */
class FontVariantProperty extends ValueProperty {
    FontVariantProperty() {
        super("font-variant", true, CssValue.NORMAL);
    }

    @Override
    protected boolean accepts(CssValue value) {
        // Only normal and small-caps are accepted. Every other keyword is rejected.
        return value.isEqualTo(CssValue.NORMAL) || value.isEqualTo(CssValue.SMALL_CAPS);
    }
}
