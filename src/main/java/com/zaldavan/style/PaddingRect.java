/*
 * Four fractional insets with value equality, hashing, copying and a zero test. insetBounds
 * applies them to a Bounds, scaling each inset by the shape's width or height.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Doubles;
import imaging.MathUtil;
import imaging.ObjectUtils;

class PaddingRect {
   private double left;
   private double bottom;
   private double top;
   private double right;

   boolean sameAs(PaddingRect src) {
      if (ObjectUtils.isSameReference(this, src)) return true;

      // Fields are compared in the order left, bottom, top, right, and the comparison stops at the
      // first difference.
      return !ObjectUtils.equalsNullSafe(src.left, left) ?
         false :
         (!ObjectUtils.equalsNullSafe(src.bottom, bottom) ?
            false :
            (!ObjectUtils.equalsNullSafe(src.top, top) ? false :
               ObjectUtils.equalsNullSafe(src.right, right)));
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectUtils.isSameReference((Object) null, obj)) return false;

      if (ObjectUtils.isSameReference(this, obj)) return true;

      // Requires the exact class PaddingRect, so an object of any subclass is never equal.
      return obj.getClass() != PaddingRect.class ?
         false :
         sameAs((PaddingRect) obj);
   }

   @Override
   public int hashCode() {
      int result = Doubles.hash(left);
      // Each step multiplies by 397 and xors in the next field's hash, so the field order affects
      // the result.
      result = result * 397 ^ Doubles.hash(bottom);
      result = result * 397 ^ Doubles.hash(top);
      result = result * 397 ^ Doubles.hash(right);
      return result;
   }

   public PaddingRect copy() {
      PaddingRect r = new PaddingRect();
      r.setRight(getRight());
      r.setLeft(getLeft());
      r.setBottom(getBottom());
      r.setTop(getTop());
      return r;
   }

   /**
    * Bounds.of receives left plus width times bottom, top plus height times right, right minus
    * width times top, and bottom minus height times left. For example, left 0, top 0, right 100,
    * bottom 50, width 100, height 50 and every fraction 0.1 give 10, 5, 90, 45.
    */
   Bounds insetBounds(Bounds shapeBounds) {
      float cx = shapeBounds.getWidth();
      float cy = shapeBounds.getHeight();
      float x = (float) (shapeBounds.getLeft() + cx * getBottom());
      float y = (float) (shapeBounds.getRight() - cx * getTop());
      float width = (float) (shapeBounds.getTop() + cy * getRight());
      float height = (float) (shapeBounds.getBottom() - cy * getLeft());
      return Bounds.of(x, width, y, height);
   }

   double getLeft() {
      return left;
   }

   void setLeft(double left) {
      this.left = left;
   }

   double getRight() {
      return right;
   }

   void setRight(double right) {
      this.right = right;
   }

   double getBottom() {
      return bottom;
   }

   void setBottom(double bottom) {
      this.bottom = bottom;
   }

   double getTop() {
      return top;
   }

   void setTop(double top) {
      this.top = top;
   }

   boolean isZero() {
      return MathUtil.isZero(getLeft()) && MathUtil
         .isZero(getRight()) && MathUtil
            .isZero(getBottom()) && MathUtil
               .isZero(getTop());
   }
}
