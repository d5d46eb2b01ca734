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

  private void applyDisplay(Attributes attributes, RuleSet rules)
  {
    rules.add(declaration("display", CssValue.BLOCK));
  }

  /**
   * The align attribute of a block gives its text alignment; absmiddle is ignored.
   */
  private void applyLayout(Attributes attributes, RuleSet rules)
  {
    applyAlign(attributes, rules, false);
  }
}
