package com.zaldavan.style;

class ItalicRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        // Also forces block display, not only italics.
        destination.add(declare("display", CssValue.BLOCK));
        destination.add(declare("font-style", CssValue.ITALIC));
    }
}
