package com.zaldavan.style;

class FontSizeStyler extends StyleApplier {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      // Always adds the relative "smaller" size, whatever the attributes are.
      rs.add(property("font-size", CssValue.SMALLER));
   }
}
