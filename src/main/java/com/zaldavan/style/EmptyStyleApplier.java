/*
 * StyleMapper whose apply adds nothing, so the rule set passes through unchanged.
 */
package com.zaldavan.style;

class EmptyStyleApplier extends StyleMapper
{
	@Override
	protected void apply(Attributes attrs, RuleSet ruleSet)
	{
	}
}
