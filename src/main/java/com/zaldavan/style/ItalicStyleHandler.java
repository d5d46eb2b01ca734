package com.zaldavan.style;

/**
 * Maps element <i> to the css property.
 *
 */
class ItalicStyleHandler extends StyleMapper
{
    @Override
    protected void apply(Attributes node, RuleSet ruleSet)
    {
        // Always adds italic, whatever the attributes.
        ruleSet.add(declaration("font-style", CssValue.ITALIC));
    }
}
