/*
 * Holds an x and y pair as an effect of kind 16. Its hash XORs the kind with the hash of each
 * coordinate, so swapping x and y keeps the same hash.
 */
package com.zaldavan.style;

import imaging.Doubles;

class PointKey extends DmlEffect {
   private double x;
   private double y;

   @Override
   int getKind() {
      return 16;
   }

   @Override
   public int hashCode() {
      return this.getKind() ^ Doubles.hash(this.getX()) ^ Doubles.hash(this.getY());
   }

   double getX() {
      return this.x;
   }

   void setX(double x) {
      this.x = x;
   }

   double getY() {
      return this.y;
   }

   void setY(double y) {
      this.y = y;
   }
}
