/*
 * Always adds display: block to the rule set, and for variant 2 only, a bottom margin of length
 * 1.0.
 */
package com.zaldavan.style;

class SeparatorStyle extends StyleMapper
{
	private int variant;

	SeparatorStyle(int variant)
	{
		this.variant = variant;
	}

	@Override
	protected void apply(Attributes attributes, RuleSet ruleSet)
	{
		ruleSet.add(declaration("display", CssValue.BLOCK));

		if (variant == 2)
			ruleSet.add(declaration("margin-bottom", new LengthValue(1.0, 7)));
	}
}
