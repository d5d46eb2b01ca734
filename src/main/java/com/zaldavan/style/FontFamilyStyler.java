/*
 * Adds a monospace font-family declaration, whatever the attributes hold.
 */
package com.zaldavan.style;

class FontFamilyStyler extends StyleMapper {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      rs.add(declaration("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
   }
}
