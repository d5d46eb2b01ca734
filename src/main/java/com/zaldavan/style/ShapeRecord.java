/*
 * Wraps one shape together with its layout data: bounds, an offset that doubles as two packed
 * floats, a line width, wrap outlines and the result of a shape map hit. The shape is required at
 * construction and can be swapped later with setElement; getShape and getElement both return the
 * current shape.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.FloatPairBits;

class ShapeRecord implements ShapeLike, Cloneable {

   private float lineWidth;
   private byte[] imageData;
   private boolean hidden;
   private boolean locked;
   private boolean flippedV;
   private boolean flippedH;
   private boolean rotated = false;
   private long offset = 0L;
   private Bounds bounds;
   private Container shape;
   private WrapPolygon textBox;
   /** The wrap outline that a shape map hit draws over the registered drawing when wrapped is set. */
   private WrapPolygon wrapperSource;
   private boolean wrapped;
   /** The outermost shape holding the element that a shape map hit resolved to. */
   private Container parentElement;
   /** The entry type of that hit (SourceContext.getType). */
   private int entryType;

   ShapeRecord(Container s) {
      // Bounds start as Bounds.EMPTY. The line width is copied from the shape only at level 1, so
      // at other levels it stays 0 unless the three-argument constructor supplies one.
      this.bounds = Bounds.EMPTY;
      if (s == null) {
         throw new IllegalArgumentException("shape");
      } else {
         this.shape = s;
         if (s.getLevel() == 1) {
            this.lineWidth = (float)s.getLineWidth();
         }

      }
   }

   ShapeRecord(Container s, long offset) {
      this(s);
      this.offset = offset;
   }

   ShapeRecord(Container s, long offset, float lineWidth) {
      this(s, offset);
      // A lineWidth of zero or less keeps what the first constructor set, so 0 means no override.
      if (lineWidth > 0.0F) {
         this.lineWidth = lineWidth;
      }
   }

   float getLineWidth() {
      return this.lineWidth;
   }

   @Override
   public Bounds getBounds() {
      return this.bounds;
   }

   public void setBounds(Bounds b) {
      this.bounds = b;
   }

   Container getShape() {
      return this.shape;
   }

   Container getElement() {
      return this.shape;
   }

   /** The registered element that a shape map lookup resolved the request to. */
   void setElement(Container s) {
      this.shape = s;
   }

   long getPackedSize() {
      return this.offset;
   }

   void setOffset(long offset) {
      this.offset = offset;
   }

   long getFallbackSize() {
      // Splits offset into its low and high floats and builds Bounds(0, 0, low, high) from them.
      // It transforms that through the shape and packs the result's width and height back into one
      // long the same way.
      Bounds result = this.getShape().transform(new Bounds(0.0F, 0.0F, FloatPairBits.lowFloat(this.offset), FloatPairBits.highFloat(this.offset)));
      return FloatPairBits.packFloats(result.getWidth(), result.getHeight());
   }

   boolean isSkipRight() {
      return this.flippedH;
   }

   boolean isSkipLeft() {
      return this.flippedV;
   }

   boolean isSkipBottom() {
      return this.locked;
   }

   boolean isSkipTop() {
      return this.hidden;
   }

   byte[] getFillOptions() {
      return this.imageData;
   }

   WrapPolygon getWrapperSource() {
      return this.wrapperSource;
   }

   void setWrapperSource(WrapPolygon wrapperSource) {
      this.wrapperSource = wrapperSource;
   }

   boolean isWrapped() {
      return this.wrapped;
   }

   void setWrapped(boolean wrapped) {
      this.wrapped = wrapped;
   }

   void setParentElement(Container parentElement) {
      this.parentElement = parentElement;
   }

   void setEntryType(int entryType) {
      this.entryType = entryType;
   }

   WrapPolygon getTextBox() {
      return textBox;
   }

   void setTextBox(WrapPolygon textBox) {
      this.textBox = textBox;
   }

   boolean isLinkShape() {
      // Both branches test for shape types 4 and 5, so the result is true for those two types at
      // any level.
      if (isTopLevel() && (getShape().getAttributes()
            .getShapeType() == 4 || getShape().getAttributes().getShapeType() == 5)) {
         return true;
      }

      if (!isTopLevel() && (getShape().getAttributes().getShapeType() == 4 || getShape().getAttributes()
            .getShapeType() == 5)) {
         return true;
      }

      return false;
   }

   boolean isTopLevel() {
      // Level 0 counts as top level, while the constructor copies the line width only at level 1.
      return shape.getLevel() == 0;
   }

   boolean hasBorder() {
      return getShape().isFramed();
   }
}
