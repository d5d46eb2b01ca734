package com.zaldavan.style;

class FontWeightRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        // Always declares bold, whatever the attributes.
        destination.add(declare("font-weight", CssValue.BOLD));
    }
}
