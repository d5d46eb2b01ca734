package com.zaldavan.style;

class UnicodeBidiRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        // Always declares a bidi override, whatever the attributes.
        destination.add(declare("unicode-bidi", CssValue.BIDI_OVERRIDE));
    }
}
