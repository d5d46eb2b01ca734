/*
 * Maps every element it handles to one display: none declaration.
 */
package com.zaldavan.style;

class DisplayNoneMapper extends StyleMapper
{
  @Override
  protected void apply(Attributes attributes, RuleSet rules)
  {
    rules.add(declaration("display", CssValue.NONE));
  }
}
