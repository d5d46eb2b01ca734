package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Same alignment and spacing mapping as ImageRule, but it applies to every type, and border does
 * not depend on the parent element.
 */
class InlineImageRule extends StyleApplier {
   private int variant;
   private static final AttributeIndex alignValues = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

   InlineImageRule(int variant) {
      this.variant = variant;
   }

   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      String type = atts.getAttributeOrDefault("type", "");
      if ("hidden".equals(type.toLowerCase())) {
         rules.add(this.declare("display", CssValue.NONE));
      }

      // An unknown or missing align adds nothing.
      switch(alignValues.indexOf(atts.getAttributeOrDefault("align", "").toLowerCase())) {
      case 0:
         rules.add(this.declare("float", CssValue.LEFT));
         // Variant 2 adds a 3-unit gap on the side facing the text: a left float gets a right
         // margin, and a right float a left margin.
         if (this.variant == 2) {
            rules.add(this.declare("margin-right", new LengthValue(3.0, 6)));
         }
         break;
      case 1:
         rules.add(this.declare("float", CssValue.RIGHT));
         if (this.variant == 2) {
            rules.add(this.declare("margin-left", new LengthValue(3.0, 6)));
         }
         break;
      case 2:
         rules.add(this.declare("vertical-align", CssValue.TOP));
         break;
      case 3:
         rules.add(this.declare("vertical-align", CssValue.BASELINE));
         break;
      case 4:
         rules.add(this.declare("vertical-align", CssValue.TEXT_TOP));
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         rules.add(this.declare("vertical-align", CssValue.MIDDLE));
         break;
      case 9:
         rules.add(this.declare("vertical-align", CssValue.BOTTOM));
      }

      this.applyWidth(atts, rules);
      this.applyHeight(atts, rules);
      // hspace sets both horizontal margins and vspace both vertical ones. A null parse result
      // adds nothing.
      CssValue marginValue = ColorParser.parseNumeric(atts.getAttribute("hspace"));
      if (marginValue != null) {
         rules.add(this.declare("margin-left", marginValue));
         rules.add(this.declare("margin-right", marginValue));
      }

      marginValue = ColorParser.parseNumeric(atts.getAttribute("vspace"));
      if (marginValue != null) {
         rules.add(this.declare("margin-top", marginValue));
         rules.add(this.declare("margin-bottom", marginValue));
      }

      int widthValue = Util.parseIntOrDefault(atts.getAttribute("border"));
      // Only a positive border width produces borders.
      if (widthValue > 0) {
         LengthValue borderWidth = new LengthValue(widthValue, 6);
         rules.add(this.declare("border-top-width", borderWidth));
         rules.add(this.declare("border-right-width", borderWidth));
         rules.add(this.declare("border-bottom-width", borderWidth));
         rules.add(this.declare("border-left-width", borderWidth));
         rules.add(this.declare("border-top-style", CssValue.SOLID));
         rules.add(this.declare("border-right-style", CssValue.SOLID));
         rules.add(this.declare("border-bottom-style", CssValue.SOLID));
         rules.add(this.declare("border-left-style", CssValue.SOLID));
      }

   }
}
