package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * An sRGB color (a:srgbClr) given as six hex digits RRGGBB.
 */
class SolidColor extends FillSource {
   private String value = "000000";

   static SolidColor of(ArgbColor color) {
      SolidColor result = new SolidColor();
      // Masking drops the alpha, so 0x80FF8000 gives "FF8000". %06X keeps leading zeros, as in
      // "0000FF".
      result.setValue(String.format("%06X", color.getArgb() & 0xFFFFFF));
      return result;
   }

   /**
    * Reads RRGGBB as an opaque color.
    */
   static ArgbColor parse(String hex) {
      // Alpha is forced to 0xFF, so "FF8000" gives 0xFFFF8000. Text that is not hex throws
      // NumberFormatException.
      return new ArgbColor(0xFF000000 | Integer.parseInt(hex, 16));
   }

   @Override
   protected ArgbColor resolveColor(FontTable table) {
      return parse(getValue());
   }

   @Override
   public FillSource copy() {
      SolidColor copy = new SolidColor();
      copy.setValue(getValue());
      copyChildrenTo(copy);
      return copy;
   }

   @Override
   public int hashCode() {
      return getKind() ^ getValue().hashCode() ^ childrenHash();
   }

   @Override
   public int getKind() {
      return 0;
   }

   String getValue() {
      return value;
   }

   void setValue(String value) {
      this.value = value;
   }
}
