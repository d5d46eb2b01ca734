package com.zaldavan.style;

class TextDecorationAltStyler extends StyleApplier {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      // Always adds line-through, whatever the attributes are.
      rs.add(property("text-decoration", new TextDecorationValue(CssValue.LINE_THROUGH)));
   }
}
