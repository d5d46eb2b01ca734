/*
 * Turns legacy iframe presentation attributes into CSS declarations added to the rule set. A
 * frameborder of 0 or no removes all four border styles. The align value picks either a float or a
 * vertical-align keyword from its position in the alignment list. Width and height go through the
 * inherited helpers, and hspace and vspace become paired margins when they parse to a value.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class IframeRule extends StyleMapper {
   /**
    * Position in this list drives the switch in apply: 0 and 1 float, 2 to 4 set top, baseline and
    * text-top, 5 to 8 all mean middle, and 9 means bottom.
    */
   private static final AttributeIndex alignValues = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      // A missing attribute becomes an empty string, which matches neither case, so the borders
      // are left alone; lowercasing makes "NO" count too.
      String border = atts.getAttributeOrDefault("frameborder", "").toLowerCase();
      if ("0".equals(border) || "no".equals(border)) {
         rules.add(this.declaration("border-top-style", CssValue.NONE));
         rules.add(this.declaration("border-right-style", CssValue.NONE));
         rules.add(this.declaration("border-bottom-style", CssValue.NONE));
         rules.add(this.declaration("border-left-style", CssValue.NONE));
      }

      // Matching ignores case, e.g. "AbsMiddle" lowercases to index 7 and gives middle; any index
      // outside 0 to 9 falls through and adds nothing.
      switch(alignValues.indexOf(atts.getAttributeOrDefault("align", "").toLowerCase())) {
      case 0:
         rules.add(this.declaration("float", CssValue.LEFT));
         break;
      case 1:
         rules.add(this.declaration("float", CssValue.RIGHT));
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
      // Only a non-null parse result adds margins, and the same value goes on both sides.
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

   }
}
