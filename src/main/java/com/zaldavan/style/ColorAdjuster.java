/*
 * Adjusts a color's red, green and blue channels in linear light by the amount held as the
 * inherited angle, and keeps alpha as it is.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.SrgbConverter;

class ColorAdjuster extends AbstractAngle {
   public ColorAdjuster() {
   }

   public ColorAdjuster(double value) {
      this.setAngle(value);
   }

   @Override
   public ArgbColor apply(ArgbColor color) {
      int red = this.adjustComponent(color.red());
      int green = this.adjustComponent(color.green());
      int blue = this.adjustComponent(color.blue());
      return new ArgbColor(color.alpha(), red, green, blue);
   }

   @Override
   public int getKind() {
      return 27;
   }

   private int adjustComponent(int component) {
      double linear = SrgbConverter.toLinear(component);
      double amount = this.getAngle();
      // positive amounts blend towards white, negative ones towards black
      if(amount > 0.0D) {
         // Example: amount 0.25 maps linear 0.5 to 0.5*0.25+0.75 = 0.875. An amount of exactly 0
         // takes the else branch and leaves the channel as it was.
         linear = linear * amount + (1.0D - amount);
      } else {
         linear *= 1.0D + amount;
      }

      return SrgbConverter.toSrgbByte(linear);
   }

   @Override
   protected AbstractAngle newInstance() {
      return new ColorAdjuster();
   }
}
