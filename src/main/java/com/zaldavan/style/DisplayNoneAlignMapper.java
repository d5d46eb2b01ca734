package com.zaldavan.style;

class DisplayNoneAlignMapper extends StyleMapper
{
  @Override
  protected void apply(Attributes attributes, RuleSet rules)
  {
    rules.add(declaration("display", CssValue.DISPLAY_NONE));
    // Absmiddle is ignored here because middle is false.
    applyAlign(attributes, rules, false);
  }
}
