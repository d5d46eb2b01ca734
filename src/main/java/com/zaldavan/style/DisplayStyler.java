/*
 * Adds a display: block declaration, whatever the attributes hold.
 */
package com.zaldavan.style;

class DisplayStyler extends StyleMapper {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      rs.add(declaration("display", CssValue.BLOCK));
   }
}
