/*
 * Makes each element a list item and maps its type attribute to a list-style-type, adding only
 * display when the type is unknown.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ListTypeRule extends StyleMapper {
   private static final AttributeIndex typeNames = new AttributeIndex("1", "a", "A", "i", "I", "disc", "circle", "square");

   @Override
   protected void apply(Attributes atts, RuleSet rules) {
      rules.add(this.declaration("display", CssValue.LIST_ITEM));
      String value = atts.getAttributeOrDefault("type", "");
      // Numeric and letter types match case-sensitively, so "a" gives lower-alpha, "A" gives
      // upper-alpha and "I" gives upper-roman.
      switch(typeNames.indexOf(value)) {
      case 0:
         rules.add(this.declaration("list-style-type", CssValue.DECIMAL));
         break;
      case 1:
         rules.add(this.declaration("list-style-type", CssValue.LOWER_ALPHA));
         break;
      case 2:
         rules.add(this.declaration("list-style-type", CssValue.UPPER_ALPHA));
         break;
      case 3:
         rules.add(this.declaration("list-style-type", CssValue.LOWER_ROMAN));
         break;
      case 4:
         rules.add(this.declaration("list-style-type", CssValue.UPPER_ROMAN));
      }

      // The lowercased lookup lets bullet names match in any case, e.g. "DISC" gives disc; indexes
      // 0 to 4 are ignored here, so "A" adds no second declaration.
      switch(typeNames.indexOf(value.toLowerCase())) {
      case 5:
         rules.add(this.declaration("list-style-type", CssValue.DISC));
         break;
      case 6:
         rules.add(this.declaration("list-style-type", CssValue.CIRCLE));
         break;
      case 7:
         rules.add(this.declaration("list-style-type", CssValue.SQUARE));
      }
   }
}
