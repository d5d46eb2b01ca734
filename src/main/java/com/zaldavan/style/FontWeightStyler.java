package com.zaldavan.style;

class FontWeightStyler extends StyleApplier {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      // Always adds bold, whatever the attributes are.
      rs.add(property("font-weight", CssValue.BOLD));
   }
}
