/*
 * Maps form input presentation attributes to CSS declarations. A type of hidden hides the element.
 * Only type image gets alignment, size, hspace and vspace margins, and a solid border from the
 * border attribute when its parent element is a link. Variant 2 adds border-box sizing whatever
 * the type.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ImageRule extends StyleMapper {
   /**
    * Only the value 2 changes output, by adding box-sizing: border-box.
    */
   private int variant;
   /**
    * Same order as the align switch below: 0 and 1 float, 2 to 4 pick top, baseline and text-top,
    * 5 to 8 give middle, and 9 gives bottom.
    */
   private static final AttributeIndex alignValues = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

   ImageRule(int variant) {
      this.variant = variant;
   }

   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      String type = atts.getAttributeOrDefault("type", "");
      // Case-insensitive, so "Hidden" also hides; a missing type is treated as an empty string.
      if ("hidden".equals(type.toLowerCase())) {
         rules.add(this.declaration("display", CssValue.NONE));
      }

      // Any other type, including a missing one, skips everything below except the variant check.
      if ("image".equals(atts.getAttributeOrDefault("type", "").toLowerCase())) {
         // An align value not in the list falls through the switch and adds nothing.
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
         // Only a non-null parse result adds margins, and the same value is used on both sides.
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

         // a border attribute only draws a border on images inside links
         Attributes parent = atts.getParentElement();
         if (parent != null && "a".equals(parent.getLocalName())) {
            // Only a positive width adds borders; e.g. border="2" gives width 2 in unit 6 and
            // solid style on all four sides.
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

      // Applies to every input type, not only image inputs.
      if (this.variant == 2) {
         rules.add(this.declaration("box-sizing", CssValue.BORDER_BOX));
      }

   }
}
