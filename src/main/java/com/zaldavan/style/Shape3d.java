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
    * Starts with flags set to 7.
    */
   private int flags = 7;

   /**
    * After the shallow clone, each format object is copied when set, so the copy shares none of
    * them with the original.
    */
   Shape3d copy() {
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
      copy.setInsetTop(this.getInsetTop());
      copy.setInsetRight(this.getInsetRight());
      copy.setFlags(this.getFlags());
      return copy;
   }

   Point2D3 getLineFormat() {
      return this.lineFormat;
   }

   void setLineFormat(Point2D3 lineFormat) {
      this.lineFormat = lineFormat;
   }

   Point2D3 getFillFormat() {
      return this.fillFormat;
   }

   void setFillFormat(Point2D3 fillFormat) {
      this.fillFormat = fillFormat;
   }

   FillSource getShadowFormat() {
      return this.shadowFormat;
   }

   void setShadowFormat(FillSource shadowFormat) {
      this.shadowFormat = shadowFormat;
   }

   FillSource getGlowFormat() {
      return this.glowFormat;
   }

   void setGlowFormat(FillSource glowFormat) {
      this.glowFormat = glowFormat;
   }

   double getInsetLeft() {
      return this.insetLeft;
   }

   void setInsetLeft(double insetLeft) {
      this.insetLeft = insetLeft;
   }

   double getInsetTop() {
      return this.insetTop;
   }

   void setInsetTop(double insetTop) {
      this.insetTop = insetTop;
   }

   double getInsetRight() {
      return this.insetRight;
   }

   void setInsetRight(double insetRight) {
      this.insetRight = insetRight;
   }

   int getFlags() {
      return this.flags;
   }

   void setFlags(int flags) {
      this.flags = flags;
   }

   protected Object cloneObject() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         // Cannot occur because the class implements Cloneable; it is wrapped as unchecked.
         throw new IllegalStateException(e);
      }
   }
}
