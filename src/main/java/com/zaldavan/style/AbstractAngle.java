/*
 * Color modifier that holds one angle. copy asks the subclass for a fresh instance through
 * newInstance and then transfers the angle, and hashCode mixes the kind with that angle.
 */
package com.zaldavan.style;

import imaging.Doubles;

abstract class AbstractAngle extends ColorModifier {
   private double angle;

   @Override
   public PathItem copy() {
      AbstractAngle copy = newInstance();
      copy.setAngle(getAngle());
      return copy;
   }

   @Override
   public int hashCode() {
      return getKind() ^ Doubles.hash(getAngle());
   }

   protected abstract AbstractAngle newInstance();

   double getAngle() {
      return angle;
   }

   void setAngle(double angle) {
      this.angle = angle;
   }
}
