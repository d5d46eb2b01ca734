package com.zaldavan.style;

class DisplayRule extends StyleApplier {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      // Always declares display: block, whatever the attributes are.
      rules.add(this.declare("display", CssValue.BLOCK));
   }
}
