/*
 * Shape setting holding one scale factor, which is 1.0 until set.
 */
package com.zaldavan.style;

class ScaleSetting extends ShapeBase implements Cloneable {
   private double scale = 1.0D;

   double getScale() {
      return scale;
   }

   void setScale(double scale) {
      this.scale = scale;
   }
}
