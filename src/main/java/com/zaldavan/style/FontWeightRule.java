/*
 * Adds font-weight set to CssValue.BOLD for every element it handles.
 */
package com.zaldavan.style;

class FontWeightRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("font-weight", CssValue.BOLD));
    }
}
