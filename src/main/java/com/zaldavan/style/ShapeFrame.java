/*
 * Holds a shape's placement (position, size, rotation, shape type and flip flag) and builds
 * transforms around its center. buildTransform and scale both move the center to the origin, apply
 * their change and move it back, so the frame pivots on its own middle. copy and copyTo give value
 * copies, and sameAs compares fields with a tolerance.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Matrix;
import imaging.MathUtil;
import imaging.PackedPointF;

class ShapeFrame {
   private long cachedKey;
   private int shapeType;
   private double height;
   private Angle rotation;
   private boolean flipped;
   private double width;
   private double x;
   private double y;

   ShapeFrame() {
      this.cachedKey = (long)0;
      this.shapeType = 0;
      // A new frame starts with a fresh Angle, so its rotation is not null.
      this.rotation = new Angle();
   }

   Matrix buildTransform() {
      long center = this.getCenterKey();
      Matrix transform = new Matrix();
      transform.translate(-PackedPointF.getX(center), -PackedPointF.getY(center), 1);
      // types 1 and 3 mirror horizontally, types 2 and 3 mirror vertically
      transform.scale(this.getType() != 1 && this.getType() != 3?1.0F:-1.0F, this.getType() != 2 && this.getType() != 3?1.0F:-1.0F, 1);
      transform.rotate((float)this.getRotation().getSine(), 1);
      transform.translate(PackedPointF.getX(center), PackedPointF.getY(center), 1);
      return transform;
   }

   /**
    * The center-based matrix moves only the point (x, y), then width and height are multiplied, so
    * the center stays in place. Example: a frame at (0,0) sized 100x50 and scaled 2x2 has center
    * (50,25); the corner moves to (-50,-25) and the size becomes 200x100, so the center is still
    * (50,25).
    */
   void scale(double scaleX, double scaleY) {
      Matrix transform = new Matrix();
      long center = this.getCenterKey();
      transform.translate(-PackedPointF.getX(center), -PackedPointF.getY(center), 1);
      transform.scale((float)scaleX, (float)scaleY, 1);
      transform.translate(PackedPointF.getX(center), PackedPointF.getY(center), 1);
      this.setPointKey(transform.transform(this.getPointKey()));
      this.width *= scaleX;
      this.height *= scaleY;
   }

   void translate(double tx, double ty) {
      this.x += tx;
      this.y += ty;
   }

   ShapeFrame copy() {
      ShapeFrame result = new ShapeFrame();
      this.copyTo(result);
      return result;
   }

   boolean sameAs(ShapeFrame right) {
      // Type and flip must match exactly; the other fields use MathUtil.isApproximatelyEqual, and
      // cachedKey is not compared.
      return right.shapeType == this.shapeType?(right.flipped != this.flipped?false:(!MathUtil.isApproximatelyEqual(right.height, this.height)?false:(!MathUtil.isApproximatelyEqual(right.rotation.getDegrees(), this.rotation.getDegrees())?false:(!MathUtil.isApproximatelyEqual(right.width, this.width)?false:(!MathUtil.isApproximatelyEqual(right.x, this.x)?false:MathUtil.isApproximatelyEqual(right.y, this.y)))))):false;
   }

   protected void copyTo(ShapeFrame target) {
      target.shapeType = this.shapeType;
      target.height = this.height;
      // Rotation is shared by reference, so the copy and its source hold the same Angle. cachedKey
      // is not copied.
      target.rotation = this.rotation;
      target.flipped = this.flipped;
      target.width = this.width;
      target.x = this.x;
      target.y = this.y;
   }

   int getType() {
      return this.shapeType;
   }

   void setType(int type) {
      this.shapeType = type;
   }

   Angle getRotation() {
      return this.rotation;
   }

   void setRotation(Angle rotation) {
      this.rotation = rotation;
   }

   double getWidth() {
      return this.width;
   }

   void setWidth(double width) {
      this.width = width;
   }

   double getHeight() {
      return this.height;
   }

   void setHeight(double height) {
      this.height = height;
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

   long getPointKey() {
      // Coordinates pass through float packing, so double precision is lost.
      return PackedPointF.pack((float)this.getX(), (float)this.getY());
   }

   void setPointKey(long point) {
      this.setX((double)PackedPointF.getX(point));
      this.setY((double)PackedPointF.getY(point));
   }

   /**
    * The height of the box that holds the rotated extent.
    */
   double getRotatedHeight() {
      // Example: at 90 degrees a 100x50 frame gives about |100*1| + |50*0| = 100.
      double radians = Math.toRadians(this.rotation.getDegrees());
      return Math.abs(this.width * Math.sin(radians)) + Math.abs(this.height * Math.cos(radians));
   }

   Bounds toBounds() {
      return new Bounds((float)this.getX(), (float)this.getY(), (float)this.getWidth(), (float)this.getHeight());
   }

   long getCachedKey() {
      // A zero cachedKey counts as unset, and the frame's half size is returned instead; for
      // example, 100x50 gives (50,25).
      return PackedPointF.isZero(this.cachedKey)?PackedPointF.pack((float)(this.getWidth() / 2.0D), (float)(this.getHeight() / 2.0D)):this.cachedKey;
   }

   void setCachedKey(long cachedKey) {
      this.cachedKey = cachedKey;
   }

   long getCenterKey() {
      return PackedPointF.pack((float)(this.getX() + this.getWidth() / 2.0D), (float)(this.getY() + this.getHeight() / 2.0D));
   }

   float getScaleX() {
      return 1.0F;
   }

   float getScaleY() {
      return 1.0F;
   }
}
