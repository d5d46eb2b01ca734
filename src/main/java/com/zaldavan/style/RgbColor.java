/*
 * Color source holding red, green and blue as doubles. Resolving converts each component with
 * SrgbConverter.toSrgbByte into an ArgbColor and does not use its FontTable argument.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Doubles;
import imaging.SrgbConverter;

class RgbColor extends FillSource {
   private double red;
   private double green;
   private double blue;

   @Override
   protected ArgbColor resolveColor(FontTable xfrm) {
      int r = SrgbConverter.toSrgbByte(getRed());
      int g = SrgbConverter.toSrgbByte(getGreen());
      int b = SrgbConverter.toSrgbByte(getBlue());
      // The three-component constructor is used, so no alpha value is passed here.
      return new ArgbColor(r, g, b);
   }

   @Override
   public FillSource copy() {
      RgbColor copy = new RgbColor();
      copy.setRed(getRed());
      copy.setGreen(getGreen());
      copy.setBlue(getBlue());
      // copyChildrenTo carries over the base class's child items, matching the childrenHash term
      // in hashCode.
      copyChildrenTo(copy);
      return copy;
   }

   @Override
   public int hashCode() {
      return getKind() ^ Doubles.hash(getRed()) ^
         Doubles.hash(getGreen()) ^
         Doubles.hash(getBlue()) ^
         childrenHash();
   }

   @Override
   public int getKind() {
      return 2;
   }

   double getRed() {
      return red;
   }

   void setRed(double red) {
      this.red = red;
   }

   double getGreen() {
      return green;
   }

   void setGreen(double green) {
      this.green = green;
   }

   double getBlue() {
      return blue;
   }

   void setBlue(double blue) {
      this.blue = blue;
   }
}
