/*
 * Adds a line-through text-decoration declaration, whatever the attributes hold.
 */
package com.zaldavan.style;

class TextDecorationAltStyler extends StyleMapper {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      rs.add(declaration("text-decoration", new TextDecorationValue(CssValue.LINE_THROUGH)));
   }
}
