package com.zaldavan.style;

class VerticalAlignStyler extends StyleMapper
{
	@Override
	protected void applyStyle(Attributes attrs, RuleSet ruleSet)
	{
		// Sets subscript alignment with normal line height; the smaller font is applied separately
		// in applyFontStyle.
		ruleSet.add(property("vertical-align", CssValue.SUB));
		ruleSet.add(property("line-height", CssValue.NORMAL));
	}

	@Override
	protected void applyFontStyle(Attributes attrs, RuleSet ruleSet)
	{
		ruleSet.add(property("font-size", CssValue.SMALLER));
	}
}
