/*
 * Adds an underline text-decoration for every element it handles, whatever its attributes.
 */
package com.zaldavan.style;

class TextDecorationRule extends StyleMapper {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      rules.add(this.declaration("text-decoration", new TextDecorationValue(CssValue.UNDERLINE)));
   }
}
