/*
 * Style mapper for preformatted blocks that adds block display, a monospace font-family and
 * white-space pre, in that order, whatever the element's attributes.
 */
package com.zaldavan.style;

class PreformattedStyle extends StyleMapper
{
  protected void apply(Attributes attributes, RuleSet ruleSet)
  {
    // Default display
    ruleSet.add(
        declaration(
            "display",
            CssValue.BLOCK));

    // Preformatted font
    ruleSet.add(
        declaration(
            "font-family",
            new FontFamilyValue(CssValue.MONOSPACE)));

    // Preserve whitespace
    ruleSet.add(
        declaration(
            "white-space",
            CssValue.PRE));
  }
}
