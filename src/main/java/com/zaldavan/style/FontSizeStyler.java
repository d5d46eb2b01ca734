/*
 * Adds a font-size: smaller declaration, whatever the attributes hold.
 */
package com.zaldavan.style;

class FontSizeStyler extends StyleMapper {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      rs.add(declaration("font-size", CssValue.SMALLER));
   }
}
