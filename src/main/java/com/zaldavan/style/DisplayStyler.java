package com.zaldavan.style;

class DisplayStyler extends StyleApplier {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      // Always forces block display.
      rs.add(property("display", CssValue.BLOCK));
   }
}
