/*
 * Maps any element it handles to a block display declaration, whatever its attributes.
 */
package com.zaldavan.style;

class DisplayRule extends StyleMapper {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      rules.add(this.declaration("display", CssValue.BLOCK));
   }
}
