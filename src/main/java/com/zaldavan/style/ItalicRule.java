/*
 * Adds block display and italic font style for every element, ignoring its attributes.
 */
package com.zaldavan.style;

class ItalicRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("display", CssValue.BLOCK));
        destination.add(declaration("font-style", CssValue.ITALIC));
    }
}
