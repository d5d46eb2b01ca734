package com.zaldavan.style;

/**
 * The "color" property: the text colour, a colour term; inherited.
 */
class TextColorProperty extends ValueProperty {
    TextColorProperty() {
        // The default is black; true marks the property as inherited by child elements.
        super("color", true, ColorParser.colorValue(imaging.ArgbColor.BLACK));
    }

    @Override
    protected boolean accepts(CssValue value) {
        // Only type 2 values pass, which is what lets apply cast the value to ColorTerm.
        return value.getType() == 2;
    }

    @Override
    void apply(PropertyMatcher value, CharacterFormat format) throws Exception {
        format.setColorValue(((ColorTerm) value.getValue()).getColor());
    }
}
