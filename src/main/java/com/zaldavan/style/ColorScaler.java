/*
 * Colour transform that multiplies each RGB channel by a factor, which is stored through setAngle.
 * It works in linear light and leaves alpha unchanged.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;
import imaging.SrgbConverter;

class ColorScaler extends AbstractAngle {
   public ColorScaler() {
   }

   public ColorScaler(double value) {
      this.setAngle(value);
   }

   @Override
   public ArgbColor apply(ArgbColor color) {
      int red = this.scaleChannel(color.red());
      int green = this.scaleChannel(color.green());
      int blue = this.scaleChannel(color.blue());
      return new ArgbColor(color.alpha(), red, green, blue);
   }

   @Override
   public int getKind() {
      return 26;
   }

   // Scales the channel in linear space and clamps the result to [0, 1].
   private int scaleChannel(int channel) {
      // Example: a linear value of 0.6 with factor 2 gives 1.2, which is clamped to 1; a factor of
      // 0 gives linear 0 for every channel.
      return SrgbConverter.toSrgbByte(MathUtil.clamp(SrgbConverter.toLinear(channel) * this.getAngle(), 0.0D, 1.0D));
   }

   @Override
   protected AbstractAngle newInstance() {
      // Returns a default-built instance; this instance's factor is not carried over.
      return new ColorScaler();
   }
}
