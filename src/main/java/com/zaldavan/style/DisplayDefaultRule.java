package com.zaldavan.style;

class DisplayDefaultRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        destination.add(declare("display", CssValue.BLOCK));
    }
}
