package com.zaldavan.style;

class FontFamilyStyler extends StyleApplier {
   @Override
   protected void apply(Attributes at, RuleSet rs) {
      // Always adds the monospace family.
      rs.add(property("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
   }
}
