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
		ruleSet.add(property("display", CssValue.BLOCK));

		// Every variant becomes a block; only variant 2 also gets a bottom margin.
		if (variant == 2)
			ruleSet.add(property("margin-bottom", new LengthValue(1.0, 7)));
	}
}
