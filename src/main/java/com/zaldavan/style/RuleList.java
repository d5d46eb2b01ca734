package com.zaldavan.style;

/**
 * The rule list of a diagram layout node.
 */
class RuleList extends LayoutNodeContent
{
  /**
   * It starts empty rather than null, so callers can iterate getRules without a check.
   */
  private LayoutRule[] rules = new LayoutRule[0];

  @Override
  int getKind()
  {
    return 7;
  }

  LayoutRule[] getRules()
  {
    return rules;
  }

  void setRules(LayoutRule[] rules)
  {
    this.rules = rules;
  }
}
