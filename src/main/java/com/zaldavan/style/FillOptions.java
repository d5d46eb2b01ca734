/*
 * Holds the sizes and contexts used to evaluate a shape's path coordinates and paint. moveTo sets
 * the target size and derives width and height ratios from it. measureText applies those ratios to
 * each evaluated expression, and measureWidth uses measureText for both coordinates of a point.
 * createResult and applyColor hand the shared ShapeContext to the text label and the fill.
 * applyColor swaps paint style, path and bounds into that context only for the length of one
 * parse.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Drawable3;
import imaging.PackedPointF;
import imaging.Pen;
import imaging.Path;

class FillOptions implements RenderContext5 {
   private ShapeContext source;
   /**
    * Value returned by getLineCount and substituted by measureWidth; it is 0 until set and is
    * reset to 0 by moveTo.
    */
   private long time = 0L;
   private ShapeFill cache;
   private EvalContext context;
   private TextLabel sourceFormat;
   /**
    * Stores the scaled height set by moveTo and returned by getScaledHeight.
    */
   private double scaleX;
   private double scaledWidth;
   /**
    * Set by setPictureFill and read by isVisible.
    */
   private boolean cacheable;
   private double height;
   private double width;
   /**
    * Original size divided by scaled size, or 0 when the scaled size is not positive.
    */
   private double widthRatio;
   private double heightRatio;

   public FillOptions(double width, double height, TextLabel sourceFormat, ShapeFill cache, ShapeContext source, EvalContext context) {
      this.width = width;
      this.height = height;
      this.sourceFormat = sourceFormat;
      this.cache = cache;
      this.source = source;
      this.context = context;
   }

   // A size of -1 falls back to the original width or height.
   @Override
   public void moveTo(double scaledWidth, double scaledHeight) {
      this.scaledWidth = scaledWidth == -1.0D ? this.width : scaledWidth;
      this.scaleX = scaledHeight == -1.0D ? this.height : scaledHeight;
      if (this.getScaledWidth() > 0.0D) {
         // Example: width 200 scaled to 100 gives a ratio of 2, so horizontal coordinates double.
         this.widthRatio = this.getX() / this.getScaledWidth();
      } else {
         this.widthRatio = 0.0D;
      }

      if (this.getScaledHeight() > 0.0D) {
         this.heightRatio = this.getY() / this.getScaledHeight();
      } else {
         this.heightRatio = 0.0D;
      }

      // Each move clears the stored line count to 0.
      this.setLineCount(0L);
   }

   @Override
   public long measureWidth(PathPoint point) {
      // Both coordinates are evaluated, scaled and rounded by measureText before being packed as
      // floats.
      long packed = PackedPointF.pack((float)this.measureText(point.getXCoord(), true), (float)this.measureText(point.getYCoord(), false));
      // When the x expression is xl, xr, xt or xb and the packed point lies in the unscaled
      // 0..width by 0..height box, the stored line count is returned in its place.
      if (("xl".equals(point.getXCoord().getText()) || "xr".equals(point.getXCoord().getText()) || "xt".equals(point.getXCoord().getText()) || "xb".equals(point.getXCoord().getText())) && (new Bounds(0.0F, 0.0F, (float)this.width, (float)this.height)).contains(packed)) {
         packed = this.getLineCount();
      }

      return packed;
   }

   @Override
   public double measureText(ExpressionLength expression, boolean horizontal) {
      // Math.rint rounds to the nearest whole number, with halves going to even: 10.25 with ratio
      // 2 gives 20.5 and then 20.
      return Math.rint(expression.evaluate(this.getFontMetrics()) * (horizontal ? this.widthRatio : this.heightRatio));
   }

   @Override
   public Pen createResult() throws Exception {
      // The pen may be null; its width is forced to 2 only when the picture-fill flag is set.
      Pen pen = this.sourceFormat.render(this.getPaintContext());
      if (this.isVisible() && pen != null) {
         pen.setWidth(2);
      }

      return pen;
   }

   @Override
   public Drawable3 applyColor(PathItem paintStyle, Path transform) throws Exception {
      // The three paint context values are saved so the finally block can restore them even when
      // parseSpec throws.
      PathItem oldPaintStyle = this.getPaintContext().getPaintStyle();
      Path oldTransform = this.getPaintContext().getScaleY();
      Bounds oldBounds = this.getPaintContext().getBounds();

      Drawable3 result;
      try {
         this.getPaintContext().setPaintStyle(paintStyle);
         this.getPaintContext().setPath(transform);
         // Keeps the width and height but moves the bounds to the origin.
         this.getPaintContext().setBounds(new Bounds(0.0F, 0.0F, oldBounds.getWidth(), oldBounds.getHeight()));
         result = this.cache.parseSpec(this.getPaintContext());
      } finally {
         this.getPaintContext().setPaintStyle(oldPaintStyle);
         this.getPaintContext().setPath(oldTransform);
         this.getPaintContext().setBounds(oldBounds);
      }

      return result;
   }

   @Override
   public double getX() {
      return this.width;
   }

   @Override
   public double getY() {
      return this.height;
   }

   public double getScaledWidth() {
      return this.scaledWidth;
   }

   public double getScaledHeight() {
      return this.scaleX;
   }

   @Override
   public long getLineCount() {
      return this.time;
   }

   @Override
   public void setLineCount(long time) {
      this.time = time;
   }

   @Override
   public EvalContext getFontMetrics() {
      return this.context;
   }

   public ShapeContext getPaintContext() {
      return this.source;
   }

   @Override
   public boolean isVisible() {
      return this.cacheable;
   }

   public void setPictureFill(boolean cacheable) {
      this.cacheable = cacheable;
   }
}
