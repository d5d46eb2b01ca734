/*
 * Adds font-size set to CssValue.LARGER for every element it handles.
 */
package com.zaldavan.style;

class FontSizeRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("font-size", CssValue.LARGER));
    }
}
