/*
 * Adds a bold font-weight declaration, whatever the attributes hold.
 */
package com.zaldavan.style;

class FontWeightStyler extends StyleMapper {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      rs.add(declaration("font-weight", CssValue.BOLD));
   }
}
