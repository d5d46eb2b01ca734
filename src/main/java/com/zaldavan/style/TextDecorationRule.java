package com.zaldavan.style;

class TextDecorationRule extends StyleApplier {
   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      // Always declares an underline decoration.
      rules.add(this.declare("text-decoration", new TextDecorationValue(CssValue.UNDERLINE)));
   }
}
