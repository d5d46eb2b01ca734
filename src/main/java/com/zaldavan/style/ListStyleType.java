/*
 * Registry of list marker styles: three graphical bullets, each with a symbol character and font,
 * and numbering styles with counter text and a numbering code. Static initialisers fill the shared
 * list in declaration order, then the static block adds alias and Greek entries that only
 * findByName can reach. The lookups map HTML list tag names, a level's number format and its
 * number style to one of the registered instances.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.ObjectUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

class ListStyleType {
   private boolean graphical;
   private String typeName;
   private String counterText;
   private int symbolCode;
   private int numberingStyle;
   private String symbolChar;
   private String fontFamily;
   // must be initialized before the styles below register themselves
   private static ArrayList registry = new ArrayList();
   private static ListStyleType circleStyle = registerBullet("circle", "circle", 1, "o", "Courier New");
   private static ListStyleType discStyle = registerBullet("disc", "disc", 0, "\uF0B7", "Symbol");
   private static ListStyleType squareStyle = registerBullet("square", "square", 2, "\uF0A7", "Wingdings");
   private static ListStyleType decimalStyle = registerNumbering("decimal", "1", 6, 0);
   private static ListStyleType decimalLeadingZeroStyle = registerNumbering("decimal-leading-zero", "1", 6, 22);
   private static ListStyleType lowerLatinStyle = registerNumbering("lower-latin", "a", 11, 4);
   private static ListStyleType upperLatinStyle = registerNumbering("upper-latin", "A", 9, 3);
   private static ListStyleType lowerRomanStyle = registerNumbering("lower-roman", "i", 12, 2);
   private static ListStyleType upperRomanStyle = registerNumbering("upper-roman", "I", 8, 1);
   /**
    * Index order drives the switches: 0 and 1 are tag names, and 2 to 4 are the bullet characters
    * for disc, circle and square.
    */
   private static final AttributeIndex typeNameMap = new AttributeIndex("ol", "ul", "\uF0B7", "o", "\uF0A7");

   private ListStyleType(String typeName, boolean graphical, String counterText, int symbolCode, int numberingStyle, String symbolChar, String fontFamily) {
      this.typeName = typeName;
      this.graphical = graphical;
      this.counterText = counterText;
      this.symbolCode = symbolCode;
      this.numberingStyle = numberingStyle;
      this.symbolChar = symbolChar;
      this.fontFamily = fontFamily;
   }

   static {
      registerNumbering("lower-alpha", "a", 11, 4);
      registerNumbering("upper-alpha", "A", 9, 3);
      registerNumbering("lower-greek", "", 11, 4);
      registerNumbering("upper-greek", "", 9, 3);
   }

   /**
    * A linear, case-insensitive search that returns the first registered match or null; e.g.
    * "Upper-Alpha" finds an entry added in the static block.
    */
   static ListStyleType findByName(String name) {
      Iterator it = registry.iterator();

      ListStyleType current;
      do {
         if (!it.hasNext()) {
            return null;
         }

         current = (ListStyleType)it.next();
      } while(!Checks.equalsIgnoreCase(current.getTypeName(), name));

      return current;
   }

   /**
    * ol always gives decimal, ul picks a bullet from fallbackIndex modulo 3, and any other name
    * gives null; a null typeName throws on toLowerCase.
    */
   static ListStyleType forTypeName(String typeName, int fallbackIndex) {
      switch(typeNameMap.indexOf(typeName.toLowerCase())) {
      case 0:
         return decimalStyle;
      case 1:
         return bulletForIndex(fallbackIndex);
      default:
         return null;
      }
   }

   /**
    * Bullet formats and bullet number styles are checked first; then number styles 0 and 5 to 7,
    * and any unlisted code, give decimal.
    */
   static ListStyleType forNode(ListLevelStyle definition) {
      ListStyleType bySpecifiedType = fromNodeAttribute(definition);
      if (bySpecifiedType != null) {
         return bySpecifiedType;
      } else {
         switch(definition.getNumberStyle()) {
         case 0:
         case 5:
         case 6:
         case 7:
            return decimalStyle;
         case 1:
            return upperRomanStyle;
         case 2:
            return lowerRomanStyle;
         case 3:
            return upperLatinStyle;
         case 4:
            return lowerLatinStyle;
         case 22:
            return decimalLeadingZeroStyle;
         default:
            return decimalStyle;
         }
      }
   }

   /**
    * Null gives false and the same instance gives true; otherwise all seven fields must match,
    * with symbol character and font compared ignoring case.
    */
   boolean isSameAs(ListStyleType other) {
      if (ObjectUtils.isSameReference(null, other)) {
         return false;
      } else if (ObjectUtils.isSameReference(this, other)) {
         return true;
      } else {
         return this.graphical == other.graphical && StringUtils2.equals(this.counterText, other.counterText) && this.symbolCode == other.symbolCode && this.numberingStyle == other.numberingStyle && StringUtils2.equals(this.typeName, other.typeName) && Checks.equalsIgnoreCase(this.symbolChar, other.symbolChar) && Checks.equalsIgnoreCase(this.fontFamily, other.fontFamily);
      }
   }

   /**
    * Cycles disc, circle, square; e.g. index 4 gives 4 % 3 = 1, which is circle. A negative index
    * leaves a negative remainder and returns null.
    */
   private static ListStyleType bulletForIndex(int index) {
      switch(index % 3) {
      case 0:
         return discStyle;
      case 1:
         return circleStyle;
      case 2:
         return squareStyle;
      default:
         return null;
      }
   }

   /**
    * A number format equal to one of the three bullet characters maps to that bullet directly.
    * Otherwise number style 23 or 255 picks a bullet from the level, e.g. level 5 gives square.
    * Anything else returns null.
    */
   private static ListStyleType fromNodeAttribute(ListLevelStyle definition) {
      switch(typeNameMap.indexOf(definition.getNumberFormat())) {
      case 2:
         return discStyle;
      case 3:
         return circleStyle;
      case 4:
         return squareStyle;
      default:
         if (definition.getNumberStyle() != 23 && definition.getNumberStyle() != 255) {
            return null;
         } else {
            return bulletForIndex(definition.getLevel());
         }
      }
   }

   private static ListStyleType registerBullet(String typeName, String counterText, int symbolCode, String symbolChar, String fontFamily) {
      // Bullets always get numbering style 23, the same code fromNodeAttribute treats as a bullet.
      ListStyleType created = new ListStyleType(typeName, true, counterText, symbolCode, 23, symbolChar, fontFamily);
      ListUtils.addAndGetIndex(registry, created);
      return created;
   }

   private static ListStyleType registerNumbering(String typeName, String counterText, int symbolCode, int numberingStyle) {
      // Numbering styles get empty symbol character and font, and graphical is false.
      ListStyleType created = new ListStyleType(typeName, false, counterText, symbolCode, numberingStyle, "", "");
      ListUtils.addAndGetIndex(registry, created);
      return created;
   }

   boolean isGraphical() {
      return this.graphical;
   }

   String getTypeName() {
      return this.typeName;
   }

   String getCounterText() {
      return this.counterText;
   }

   int getSymbolCode() {
      return this.symbolCode;
   }

   int getNumberingStyle() {
      return this.numberingStyle;
   }

   String getSymbolChar() {
      return this.symbolChar;
   }

   String getFontFamily() {
      return this.fontFamily;
   }
}
