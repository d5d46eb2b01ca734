/*
 * Hides the element with display none, then maps align to text-align, leaving absmiddle unmapped.
 */
package com.zaldavan.style;

class DisplayNoneAlignMapper extends StyleMapper
{
  @Override
  protected void apply(Attributes attributes, RuleSet rules)
  {
    rules.add(declaration("display", CssValue.NONE));
    applyAlign(attributes, rules, false);
  }
}
