package com.zaldavan.style;

/**
 * The "font-style" property: normal, italic or oblique.
 */
class FontStyleProperty extends ValueProperty {
    FontStyleProperty() {
        super("font-style", true, CssValue.NORMAL);
    }

    @Override
    protected boolean accepts(CssValue value) {
        return value.isEqualTo(CssValue.NORMAL) || value.isEqualTo(CssValue.ITALIC)
                || value.isEqualTo(CssValue.OBLIQUE);
    }

    /** Italic and oblique make the run italic (key 70). */
    @Override
    void apply(PropertyMatcher value, CharacterFormat format) throws Exception {
        format.setItalic(!value.getValue().isEqualTo(CssValue.NORMAL));
    }
}
