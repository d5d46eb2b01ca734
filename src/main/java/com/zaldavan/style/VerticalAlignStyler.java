/*
 * StyleMapper whose apply adds vertical-align SUB with normal line-height, and whose applyExtra
 * adds a smaller font size.
 */
package com.zaldavan.style;

class VerticalAlignStyler extends StyleMapper
{
	@Override
	protected void apply(Attributes attrs, RuleSet ruleSet)
	{
		ruleSet.add(declaration("vertical-align", CssValue.SUB));
		ruleSet.add(declaration("line-height", CssValue.NORMAL));
	}

	@Override
	protected void applyExtra(Attributes attrs, RuleSet ruleSet)
	{
		ruleSet.add(declaration("font-size", CssValue.SMALLER));
	}
}
