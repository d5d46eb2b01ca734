package com.zaldavan.style;

/**
 * Always declares a larger font size, whatever the attributes.
 */
class FontSizeRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        destination.add(declare("font-size", CssValue.LARGER));
    }
}
