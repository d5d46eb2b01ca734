package com.zaldavan.style;

/**
 * The rule list of a diagram layout node.
 */
class RuleList extends LayoutNodeContent
{
  private Rule[] rules = new Rule[0];

  @Override
  int getKind()
  {
    return 7;
  }

  Rule[] getRules()
  {
    return rules;
  }

  void setRules(Rule[] rules)
  {
    this.rules = rules;
  }
}
