/*
 * Adds unicode-bidi set to CssValue.BIDI_OVERRIDE for every element it handles.
 */
package com.zaldavan.style;

class UnicodeBidiRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("unicode-bidi", CssValue.BIDI_OVERRIDE));
    }
}
