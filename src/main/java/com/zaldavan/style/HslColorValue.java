package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Doubles;
import imaging.HslColor;

/**
 * A color given by hue, saturation and lightness (hslClr); saturation and lightness are
 * fractions from 0 to 1.
 */
class HslColorValue extends FillSource {
   private Angle hue = new Angle();
   private double saturation;
   private double lightness;

   @Override
   protected ArgbColor resolveColor(FontTable xfrm) {
      return new HslColor(getHue().getSine() / 360.0D, getSaturation(), getLightness()).toRgb();
   }

   @Override
   public FillSource copy() {
      HslColorValue copy = new HslColorValue();
      copy.setHue(getHue());
      copy.setSaturation(getSaturation());
      copy.setLightness(getLightness());
      copyChildrenTo(copy);
      return copy;
   }

   @Override
   public int hashCode() {
      return getKind() ^ Doubles.hash(getHue().getDegrees()) ^
         Doubles.hash(getSaturation()) ^
         Doubles.hash(getLightness()) ^
         childrenHash();
   }

   @Override
   public int getKind() {
      return 1;
   }

   Angle getHue() {
      return hue;
   }

   void setHue(Angle hue) {
      this.hue = hue;
   }

   double getSaturation() {
      return saturation;
   }

   void setSaturation(double saturation) {
      this.saturation = saturation;
   }

   double getLightness() {
      return lightness;
   }

   void setLightness(double lightness) {
      this.lightness = lightness;
   }
}
