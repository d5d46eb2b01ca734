/*
 * Gives every element it handles a block display declaration, ignoring its attributes.
 */
package com.zaldavan.style;

class DisplayBlockRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("display", CssValue.BLOCK));
    }
}
