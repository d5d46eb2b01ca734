package com.zaldavan.style;

class BlockquoteStyleRule extends StyleMapper
{
    /// <summary>
    /// Applies the styles to the HTML element.
    /// </summary>
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("display", CssValue.BLOCK));
        // default margins
        LengthValue indentedMarginValue = new LengthValue(40.0, 6);
        destination.add(declaration("margin-left", indentedMarginValue));
        destination.add(declaration("margin-right", indentedMarginValue));
    }
}
