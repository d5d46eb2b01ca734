package com.zaldavan.style;

class BlockquoteStyleRule extends StyleMapper
{
    /// <summary>
    /// Applies the styles to the HTML element.
    /// </summary>
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        destination.add(declare("display", CssValue.BLOCK));
        // default margins
        LengthValue indentedMarginValue = new LengthValue(40.0, 6);
        destination.add(declare("margin-left", indentedMarginValue));
        destination.add(declare("margin-right", indentedMarginValue));
    }
}
