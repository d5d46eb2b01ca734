package com.zaldavan.style;

/**
 * Block element style: applies display first, then layout rules, from the attributes.
 */
class BlockStyle extends StyleMapper
{
  protected void apply(Attributes attributes, RuleSet ruleSet)
  {
    applyDisplay(attributes, ruleSet);
    applyLayout(attributes, ruleSet);
  }
}
