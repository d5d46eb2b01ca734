package com.zaldavan.style;

class FontFamilyRule extends StyleApplier {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      // Always declares a monospace font family.
      rules.add(this.declare("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
   }
}
