/*
 * Adds a single display: none declaration and handles no other attributes.
 */
package com.zaldavan.style;

class DisplayNoneMapper2 extends StyleMapper
{
  @Override
  protected void apply(Attributes attributes, RuleSet rules)
  {
    rules.add(declaration("display", CssValue.NONE));
  }
}
