/*
 * Maps img presentation attributes to CSS declarations. Unlike the input rule, it applies
 * alignment, size, spacing and border to every element whatever its type. Variant 2 adds a 3-unit
 * gap on the side facing away from a left or right float.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class InlineImageRule extends StyleMapper {
   /**
    * Only the value 2 changes output: it adds the extra float margin.
    */
   private int variant;
   private static final AttributeIndex alignValues = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

   InlineImageRule(int variant) {
      this.variant = variant;
   }

   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      String type = atts.getAttributeOrDefault("type", "");
      if ("hidden".equals(type.toLowerCase())) {
         rules.add(this.declaration("display", CssValue.NONE));
      }

      // Matching ignores case; a value outside the list falls through and adds nothing.
      switch(alignValues.indexOf(atts.getAttributeOrDefault("align", "").toLowerCase())) {
      case 0:
         rules.add(this.declaration("float", CssValue.LEFT));
         // Variant 2 only: a left float gets a right margin of 3 in unit 6, and a right float gets
         // the same on its left.
         if (this.variant == 2) {
            rules.add(this.declaration("margin-right", new LengthValue(3.0, 6)));
         }
         break;
      case 1:
         rules.add(this.declaration("float", CssValue.RIGHT));
         if (this.variant == 2) {
            rules.add(this.declaration("margin-left", new LengthValue(3.0, 6)));
         }
         break;
      case 2:
         rules.add(this.declaration("vertical-align", CssValue.TOP));
         break;
      case 3:
         rules.add(this.declaration("vertical-align", CssValue.BASELINE));
         break;
      case 4:
         rules.add(this.declaration("vertical-align", CssValue.TEXT_TOP));
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         rules.add(this.declaration("vertical-align", CssValue.MIDDLE));
         break;
      case 9:
         rules.add(this.declaration("vertical-align", CssValue.BOTTOM));
      }

      this.applyWidth(atts, rules);
      this.applyHeight(atts, rules);
      // Only a non-null parse result adds margins; hspace and vspace each fill both sides of their
      // axis.
      CssValue marginValue = ColorParser.parseNumeric(atts.getAttribute("hspace"));
      if (marginValue != null) {
         rules.add(this.declaration("margin-left", marginValue));
         rules.add(this.declaration("margin-right", marginValue));
      }

      marginValue = ColorParser.parseNumeric(atts.getAttribute("vspace"));
      if (marginValue != null) {
         rules.add(this.declaration("margin-top", marginValue));
         rules.add(this.declaration("margin-bottom", marginValue));
      }

      // There is no link-parent check here; e.g. border="1" gives width 1 in unit 6 with solid
      // style on all four sides, while 0 or less adds nothing.
      int widthValue = Util.parseIntOrDefault(atts.getAttribute("border"));
      if (widthValue > 0) {
         LengthValue borderWidth = new LengthValue(widthValue, 6);
         rules.add(this.declaration("border-top-width", borderWidth));
         rules.add(this.declaration("border-right-width", borderWidth));
         rules.add(this.declaration("border-bottom-width", borderWidth));
         rules.add(this.declaration("border-left-width", borderWidth));
         rules.add(this.declaration("border-top-style", CssValue.SOLID));
         rules.add(this.declaration("border-right-style", CssValue.SOLID));
         rules.add(this.declaration("border-bottom-style", CssValue.SOLID));
         rules.add(this.declaration("border-left-style", CssValue.SOLID));
      }

   }
}
