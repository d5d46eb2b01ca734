/*
 * Ignores the attributes and adds one display: block declaration to the rule set.
 */
package com.zaldavan.style;

class BlockDisplayStyle extends StyleMapper
{
	@Override
	protected void apply(Attributes attributes, RuleSet ruleSet)
	{
		ruleSet.add(declaration("display", CssValue.BLOCK));
	}
}
