/*
 * Holds two bevels, extrusion and contour colours, a z value, an extrusion height, a contour width
 * and a material value that starts at 7. copy starts from a shallow clone and replaces each
 * non-null bevel and colour with its own copy. It then sets the numbers from the source.
 */
package com.zaldavan.style;

class Shape3d implements Cloneable {
   private Point2D3 lineFormat;
   private Point2D3 fillFormat;
   private FillSource shadowFormat;
   private FillSource glowFormat;
   private double insetLeft;
   private double insetTop;
   private double insetRight;
   /**
    * Returned by getMaterial and set by setPresetMaterial; 7 until changed.
    */
   private int flags = 7;

   Shape3d copy() {
      // The clone alone would share the four reference fields with this object.
      Shape3d copy = (Shape3d)this.cloneObject();
      if (this.lineFormat != null) {
         copy.lineFormat = this.lineFormat.copy();
      }

      if (this.fillFormat != null) {
         copy.fillFormat = this.fillFormat.copy();
      }

      if (this.shadowFormat != null) {
         copy.shadowFormat = this.shadowFormat.copy();
      }

      if (this.glowFormat != null) {
         copy.glowFormat = this.glowFormat.copy();
      }

      copy.insetLeft = this.insetLeft;
      copy.setExtrusionHeight(this.getExtrusionHeight());
      copy.setContourWidth(this.getContourWidth());
      copy.setPresetMaterial(this.getMaterial());
      return copy;
   }

   Point2D3 getBevelTop() {
      return this.lineFormat;
   }

   void setBevelTop(Point2D3 lineFormat) {
      this.lineFormat = lineFormat;
   }

   Point2D3 getBevelBottom() {
      return this.fillFormat;
   }

   void setBevelBottom(Point2D3 fillFormat) {
      this.fillFormat = fillFormat;
   }

   FillSource getExtrusionColor() {
      return this.shadowFormat;
   }

   void setExtrusionColor(FillSource shadowFormat) {
      this.shadowFormat = shadowFormat;
   }

   FillSource getContourColor() {
      return this.glowFormat;
   }

   void setContourColor(FillSource glowFormat) {
      this.glowFormat = glowFormat;
   }

   /**
    * getZ and setZ read and write insetLeft; extrusion height uses insetTop and contour width uses
    * insetRight.
    */
   double getZ() {
      return this.insetLeft;
   }

   void setZ(double insetLeft) {
      this.insetLeft = insetLeft;
   }

   double getExtrusionHeight() {
      return this.insetTop;
   }

   void setExtrusionHeight(double insetTop) {
      this.insetTop = insetTop;
   }

   double getContourWidth() {
      return this.insetRight;
   }

   void setContourWidth(double insetRight) {
      this.insetRight = insetRight;
   }

   int getMaterial() {
      return this.flags;
   }

   void setPresetMaterial(int flags) {
      this.flags = flags;
   }

   protected Object cloneObject() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         // Cannot happen while the class implements Cloneable, so it is wrapped as an unchecked
         // exception.
         throw new IllegalStateException(e);
      }
   }
}
