/*
 * Adds display set to CssValue.BLOCK, ignoring the element's attributes.
 */
package com.zaldavan.style;

class DisplayDefaultRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("display", CssValue.BLOCK));
    }
}
