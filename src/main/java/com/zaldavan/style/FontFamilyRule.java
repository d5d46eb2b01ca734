/*
 * Adds a monospace font-family declaration for every element it handles, whatever its attributes.
 */
package com.zaldavan.style;

class FontFamilyRule extends StyleMapper {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      rules.add(this.declaration("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
   }
}
