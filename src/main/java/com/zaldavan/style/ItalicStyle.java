/*
 * Style mapper that adds font-style italic to the rule set, whatever the element's attributes.
 */
package com.zaldavan.style;

class ItalicStyle extends StyleMapper
{
  protected void apply(Attributes attributes, RuleSet ruleSet)
  {
    // Italic formatting
    ruleSet.add(
        declaration("font-style", CssValue.ITALIC));
  }
}
