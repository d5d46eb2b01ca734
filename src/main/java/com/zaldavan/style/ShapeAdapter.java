/*
 * Pairs a shape descriptor with its current bounds and keeps the two in step. Each operation
 * changes the descriptor through a Normalizer, a Rotator or a scale Matrix, then replaces the
 * bounds with those the operation derives from the old ones. Steps compound, each starting from
 * the bounds the previous one left. Sizes travel as two floats packed into one long, with the low
 * float pairing with x and the high float with y.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.Normalizer;
import imaging.PackedPointF;
import imaging.Rotator;
import imaging.Units;

class ShapeAdapter {
   private Bounds bounds;
   private Descriptor part;

   ShapeAdapter(Descriptor part, Bounds bounds) {
      this.part = part;
      this.bounds = bounds;
   }

   public void setOutlineWidth(int width) throws Exception {
      Normalizer normalizer = new Normalizer();
      normalizer.setEnabled(true);
      normalizer.apply(this.getShapePart(), 12700, width);
      this.setBounds(normalizer.computeBounds(this.getBounds()));
   }

   public void applyMatrix(long size) {
      Matrix scaleMatrix = buildScaleMatrix(this.getBounds(), size);
      this.getShapePart().getTransform().multiply(scaleMatrix, 1);
      this.setBounds(transformBounds(this.getBounds(), scaleMatrix));
   }

   public void resizeTo(float width, float height, long size) throws Exception {
      // The packed width and height become one factor through computeScale, and that factor is
      // then passed to rotate.
      this.rotate(computeScale(FloatPairBits.packFloats(width, height), size));
   }

   public void rotate(double value) throws Exception {
      Rotator rotator = new Rotator();
      rotator.setEnabled(true);
      rotator.apply(this.getShapePart(), value);
      this.setBounds(rotator.computeBounds(this.getBounds()));
   }

   /**
    * Returns 1 when the current size is all zero bits or has a zero dimension, so nothing is
    * divided by zero. Example: current 100x50 and target 200x200 give factors 2 and 4; 2*50 = 100
    * < 200, so 2 is returned.
    */
   private static double computeScale(long current, long target) {
      if(!FloatPairBits.isZeroBits(current) && FloatPairBits.lowFloat(current) != 0.0F
              && FloatPairBits.highFloat(current) != 0.0F) {
         double scaleX = FloatPairBits.lowFloat(target)
                 / FloatPairBits.lowFloat(current);
         double scaleY = FloatPairBits.highFloat(target)
                 / FloatPairBits.highFloat(current);
         // the smaller of both factors keeps the shape inside the target size
         return scaleX
                 * (double)FloatPairBits.highFloat(current) < (double)FloatPairBits.highFloat(target)?scaleX:scaleY;
      } else {
         return 1.0D;
      }
   }

   private static Bounds transformBounds(Bounds bounds, Matrix matrix) {
      // Only the top-left and bottom-right corners are mapped; the result starts at the first
      // image and spans to the second.
      long[] corners = new long[]{PackedPointF.pack(bounds.getLeft(), bounds.getTop()), PackedPointF.pack(bounds.getRight(), bounds.getBottom())};
      matrix.transformPoints(corners);
      float width = PackedPointF.getX(corners[1]) - PackedPointF.getX(corners[0]);
      float height = PackedPointF.getY(corners[1]) - PackedPointF.getY(corners[0]);
      return new Bounds(corners[0], FloatPairBits.packFloats(width, height));
   }

   private static Matrix buildScaleMatrix(Bounds bounds, long size) {
      double scaleX = (double)Units.toPixels(FloatPairBits.lowFloat(size)) / bounds.getWidth();
      double scaleY = (double)Units.toPixels(FloatPairBits.highFloat(size)) / bounds.getHeight();
      return new Matrix((float)scaleX, 0.0F, 0.0F, (float)scaleY, 0.0F, 0.0F);
   }

   public Descriptor getShapePart() {
      return this.part;
   }

   public Bounds getBounds() {
      return this.bounds;
   }

   public void setBounds(Bounds bounds) {
      this.bounds = bounds;
   }
}
