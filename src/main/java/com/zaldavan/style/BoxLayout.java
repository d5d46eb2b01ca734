/*
 * Lays out a shape's text area and hands it to a LayerPainter for drawing. computeBounds maps the
 * state's source rectangle into the area left inside the shape's insets and stroke, then through
 * the view geometry. prepare and finish size that area, have the renderer build an element and
 * apply vertical alignment. layout then paints the element, rotates it for vertical text and adds
 * it to a target. The bounds field carries the result from one step to the next, so prepare must
 * run before createRun, createTransform or any read of bounds in measure and layout. measure
 * reuses the same steps only to report a packed width and height.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Colors;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.TransformVisitor;
import java.awt.Color;

class BoxLayout
{

   BoxLayout(LayerPainter renderer)
   {
      this.renderer = renderer;
   }

   /**
    * Returns packed (width, height): the prepared bounds size, with its axes swapped for text
    * turned by ±90°, plus the insets on both sides. When the shape is scaled, each axis is then
    * multiplied by current size over original size. Example: bounds 100×40 with insets of 5 on
    * every side gives 110×50, and a shape 200 wide with an original width of 100 doubles the width
    * to 220.
    */
   long measure(ShapeState state)
   {
      this.prepare(state);
      BlockInsets insets = state.getShape().getInsets();
      long size = this.bounds.getSize();
      float angle = rotationAngle(state.getShape());
      // Turned text runs along the shape's height, so the bounds' width and height trade places
      // before the insets are added.
      if(angle == 90.0F || angle == -90.0F)
      {
         size = FloatPairBits.packFloats(FloatPairBits.highFloat(size), FloatPairBits.lowFloat(size));
      }

      float width = (float)(FloatPairBits.lowFloat(size) + insets.getLeft() + insets.getRight());
      float height = (float)(FloatPairBits.highFloat(size) + insets.getTop() + insets.getBottom());
      if(!state.getShape().isUnscaled())
      {
         width = (float)((double)width * (state.getShape().getWidth() / FloatPairBits.lowFloat(state.getShape().getOriginalSize())));
         height = (float)((double)height * (state.getShape().getHeight() / FloatPairBits.highFloat(state.getShape().getOriginalSize())));
      }

      return FloatPairBits.packFloats(width, height);
   }

   /**
    * Does nothing unless a renderer exists and accepts the shape, and adds nothing when createRun
    * returns null. Otherwise the run gets a rotation transform and a rectangle path that starts
    * one leading margin left of zero. Example: margins 12 and 8 with a stored text width of 100
    * give x = -12 and width 120.
    */
   void layout(ShapeState state, Descriptor target, ShapeWrapper wrapper) throws Exception
   {
      if(this.renderer != null && this.renderer.acceptsElement(state.getShape()))
      {
         Object element = this.prepare(state);
         Descriptor run = this.createRun(state, element);
         if(run != null)
         {
            Block shape = state.getShape();
            run.setTransform(this.createTransform(rotationAngle(shape)));
            ContentSize content = contentSize(shape);
            float x = -content.getFirst();
            float y = 0.0F;
            // state.getAngle() holds the bounds width that prepare stored through setAngle, so the
            // path spans the text width plus both margins.
            float width = content.getFirst() + content.getSecond() + state.getAngle();
            float height = this.bounds.getHeight();
            run.setType(Path.fromBounds(new Bounds(x, y, width, height)));
            applyMaxWidth(state, wrapper, run, content);
            target.add((Drawable)run);
         }
      }
   }

   /**
    * Acts only when a wrapper is given and has no content. It measures the run's transformed
    * extent and widens it to at least the start x minus both margins, keeping x, y and height.
    * Example: start x 150 with margins 12 and 8 gives a minimum of 130, so a width of 100 becomes
    * 130.
    */
   private static void applyMaxWidth(ShapeState state, ShapeWrapper wrapper, Descriptor run, ContentSize content) throws Exception
   {
      if(wrapper != null && !wrapper.hasContent())
      {
         Bounds extent = (new TransformVisitor()).computeBounds((Drawable)run);
         float minWidth = FloatPairBits.lowFloat(state.getStartPos()) - content.getSecond() - content.getFirst();
         if(extent.getWidth() < minWidth)
         {
            extent = new Bounds(extent.getX(), extent.getY(), minWidth, extent.getHeight());
         }

         wrapper.setBounds(extent);
      }
   }

   /**
    * Computes bounds for the text rotation, maps them through the state matrix when there is one,
    * and records their width in the state through setAngle. finish then builds the element. When
    * there is no renderer, or it rejects the shape, the method returns null and bounds keeps its
    * previous value.
    */
   private Object prepare(ShapeState state)
   {
      if(this.renderer != null && this.renderer.acceptsElement(state.getShape()))
      {
         this.bounds = computeBounds(state, rotationAngle(state.getShape()));
         if(state.getMatrix() != null)
         {
            this.bounds = state.getMatrix().transformBounds(this.bounds);
         }

         state.setAngle(this.bounds.getWidth());
         return this.finish(state);
      }
      else
      {
         return null;
      }
   }

   /**
    * Passes the non-negative bounds size to the renderer, builds the element and may shift bounds
    * for vertical alignment. It then chooses the final size: fit mode 2 takes the width back from
    * the renderer, and fit-shape-to-text takes the height from it. Otherwise the size of bounds is
    * kept.
    */
   private Object finish(ShapeState state)
   {
      Block shape = state.getShape();
      float width = Math.max(0.0F, this.bounds.getWidth());
      float height = Math.max(0.0F, this.bounds.getHeight());
      boolean fitWidth = shape.getInsets().getFitMode() == 2;
      // isActive is read before buildElement runs, so the renderer's readiness at this point
      // decides whether the height comes back from it.
      boolean fitHeight = shape.getTextBox().isFitShapeToText() && !this.isActive();
      // The width limit goes into setHeight and the height into setWidth. createRun and
      // updateOffset read getHeight and getWidth back the same way, as width then height. Fit mode
      // 2 passes 0, so no width limit is given.
      this.renderer.setHeight(fitWidth?0.0F:width);
      this.renderer.setWidth(height);
      Object element = this.renderer.buildElement(shape, new SizeCalculator());
      // Saves the top of bounds before updateOffset can move it. createRun uses it to subtract
      // only the alignment shift from the height.
      state.setScale(this.bounds.getY());
      if(!state.getShape().getDocument().getSettings().compatSettings.getDoNotVertAlignInTxbx())
      {
         this.updateOffset(state.getShape().getInsets().getVerticalAlignment());
      }

      float newWidth = fitWidth?this.renderer.getHeight():this.bounds.getWidth();
      float newHeight = fitHeight?this.renderer.getWidth():this.bounds.getHeight();
      this.bounds = new Bounds(this.bounds.getLocation(), FloatPairBits.packFloats(newWidth, newHeight));
      return element;
   }

   /**
    * Finds the margins at the start and end of the text flow. Orientation 1 or 3 uses top and
    * bottom, 2 uses bottom and top, and any other value uses left and right. Each margin then
    * grows to the widest paragraph border on that side (distance plus width). Finally 5 plus the
    * stroke weight is added to both. Example: insets 7/7, a left border of distance 4 and width 4,
    * and stroke 2 give (15, 14).
    */
   private static ContentSize contentSize(Block shape) throws Exception
   {
      BlockInsets insets = shape.getInsets();
      float first;
      float second;
      switch(insets.getOrientation())
      {
      case 1:
      case 3:
         first = (float)insets.getTop();
         second = (float)insets.getBottom();
         break;
      case 2:
         first = (float)insets.getBottom();
         second = (float)insets.getTop();
         break;
      default:
         first = (float)insets.getLeft();
         second = (float)insets.getRight();
      }

      for(Document3 paragraph : (NodeList4<Document3>)shape.createRange(8, false))
      {
         float leftExtent = (float)(paragraph.getFormat().getLeftBorder().getDistanceFromText() + paragraph.getFormat().getLeftBorder().getWidth());
         if(leftExtent > first)
         {
            first = leftExtent;
         }

         float rightExtent = (float)(paragraph.getFormat().getRightBorder().getDistanceFromText() + paragraph.getFormat().getRightBorder().getWidth());
         if(rightExtent > second)
         {
            second = rightExtent;
         }
      }

      // The same padding goes on both sides, so a heavier stroke widens both margins equally.
      float padding = (float)(5.0 + shape.getStrokeWeight());
      return new ContentSize(first + padding, second + padding);
   }

   boolean isActive()
   {
      return this.renderer != null && this.renderer.isReady();
   }

   /**
    * An unfilled shape paints with a transparent color. The third argument is the bounds height
    * minus the current top plus the saved top. Example: height 80 with the top moved from 10 to 25
    * gives 80 - 25 + 10 = 65.
    */
   private Descriptor createRun(ShapeState state, Object element)
   {
      Block shape = state.getShape();
      Color color = shape.isFilled()?shape.getColor():Colors.TRANSPARENT;
      long size = FloatPairBits.packFloats(this.renderer.getHeight(), this.renderer.getWidth());
      return this.renderer.paintElement(element, size, this.bounds.getHeight() - this.bounds.getY() + state.getScale(), color);
   }

   /**
    * Only the location changes; the size of bounds is kept for finish to replace.
    */
   private void updateOffset(int alignment)
   {
      long location = clampOffset(this.bounds, FloatPairBits.packFloats(this.renderer.getHeight(), this.renderer.getWidth()), alignment);
      this.bounds = new Bounds(location, this.bounds.getSize());
   }

   /**
    * Maps the source rectangle, given in display coordinates, into the outer size that is left
    * after the insets. The outer size is the end position scaled by the matrix diagonal. The
    * result goes back into display coordinates and through the geometry. Stroke counts only when
    * the shape is stroked and its weight is over 1, and half of it joins every inset. Example: x
    * 0..50 with display width 100, outer width 200 and insets 10/10 gives inner width 180, x1 = 10
    * and x2 = 100, which become 5 and 50 at a factor of 0.5.
    */
   static Bounds computeBounds(ShapeState state, float angle)
   {
      Bounds source = state.getBounds();
      ViewTransform geometry = state.getGeometry();
      Block shape = state.getShape();
      float stroke = (float)shape.getStrokeWeight();
      if(stroke <= 1.0F || !shape.isStroked())
      {
         stroke = 0.0F;
      }

      float halfStroke = stroke * 0.5F;
      float left = source.getX();
      float top = source.getY();
      float width = source.getWidth();
      float height = source.getHeight();
      float right = left + width;
      float bottom = top + height;
      float scaleX = 1.0F;
      float scaleY = 1.0F;
      if(state.getMatrix() != null)
      {
         scaleX = state.getMatrix().getM11();
         scaleY = state.getMatrix().getM22();
      }

      float outerWidth = FloatPairBits.lowFloat(state.getEndPos()) * scaleX;
      float outerHeight = FloatPairBits.highFloat(state.getEndPos()) * scaleY;
      float insetLeft = (float)shape.getInsets().getLeft() + halfStroke;
      float insetTop = (float)shape.getInsets().getTop() + halfStroke;
      float insetRight = (float)shape.getInsets().getRight() + halfStroke;
      float insetBottom = (float)shape.getInsets().getBottom() + halfStroke;
      float coordWidth = shape.getDisplayWidth();
      float coordHeight = shape.getDisplayHeight();
      // A horizontal flip (1 or 3) swaps the left and right insets, and a vertical flip (2 or 3)
      // swaps top and bottom, so the margins stay on the visible sides.
      if(shape.getFlip() == 1 || shape.getFlip() == 3)
      {
         float swap = insetLeft;
         insetLeft = insetRight;
         insetRight = swap;
      }

      if(shape.getFlip() == 2 || shape.getFlip() == 3)
      {
         float swap = insetTop;
         insetTop = insetBottom;
         insetBottom = swap;
      }

      float innerWidth = outerWidth - insetLeft - insetRight;
      float innerHeight = outerHeight - insetTop - insetBottom;
      // Insets larger than the shape leave a zero-size area instead of a negative one.
      float clampedWidth = innerWidth < 0.0F ? 0.0F : innerWidth;
      float clampedHeight = innerHeight < 0.0F ? 0.0F : innerHeight;
      float leftRatio = left / coordWidth;
      float rightRatio = right / coordWidth;
      float topRatio = top / coordHeight;
      float bottomRatio = bottom / coordHeight;
      float x1 = clampedWidth * leftRatio + insetLeft;
      float x2 = clampedWidth * rightRatio + insetLeft;
      float y1 = clampedHeight * topRatio + insetTop;
      float y2 = clampedHeight * bottomRatio + insetTop;
      // Scale from the outer size back into shape coordinates.
      float toCoordX = outerWidth == 0.0F ? 1.0F : coordWidth / outerWidth;
      // A zero outer size keeps the factor at 1 instead of dividing by zero.
      float toCoordY = outerHeight == 0.0F ? 1.0F : coordHeight / outerHeight;
      // Both corners move right and up by half the stroke before they go through the view
      // geometry.
      long[] points = new long[]{PackedPointF.pack(x1 * toCoordX + halfStroke, y1 * toCoordY - halfStroke), PackedPointF.pack(x2 * toCoordX + halfStroke, y2 * toCoordY - halfStroke)};
      geometry.transformPoints(points, true);
      float pointWidth = PackedPointF.getX(points[1]) - PackedPointF.getX(points[0]);
      float pointHeight = PackedPointF.getY(points[1]) - PackedPointF.getY(points[0]);
      long size = orient(shape, pointWidth, pointHeight, angle);
      long location = points[0];
      // For a quarter-turned shape the size is swapped, so the location moves by half the
      // difference to keep the same centre. Example: width 40 and height 100 give a shift of 30,
      // so x drops by 30 and y rises by 30.
      if(ViewTransform.isQuarterTurned(shape))
      {
         float shift = (pointHeight - pointWidth) * 0.5F;
         location = PackedPointF.pack(PackedPointF.getX(location) - shift, PackedPointF.getY(location) + shift);
      }

      return applyRotation(new Bounds(location, size), shape);
   }

   /**
    * For shape type 2 only, shrinks the area on every side. The inset is adjust value 1 over the
    * display width, times the smaller side, times 1 - 0.707. Example: adjust 20, display width 100
    * and smaller side 50 give an inset of 0.2 × 50 × 0.293 ≈ 2.93.
    */
   private static Bounds applyRotation(Bounds area, Block shape)
   {
      if(shape.getShapeType() == 2)
      {
         float factor = 1.0F - 0.707F;
         float smaller;
         if(area.getWidth() < area.getHeight())
         {
            smaller = area.getWidth();
         }
         else
         {
            smaller = area.getHeight();
         }

         float ratio = (float)shape.getAdjustValue(1) / shape.getDisplayWidth();
         float inset = ratio * smaller * factor;
         area = new Bounds(area.getX() + inset, area.getY() + inset, area.getWidth() - 2.0F * inset, area.getHeight() - 2.0F * inset);
      }

      return area;
   }

   /**
    * Moves the location down only when the area is taller than the content. Alignment 1 moves it
    * by half the spare height and 2 by all of it. 0 and 3 to 9 keep the top, and any other value
    * throws. Example: area 100 and content 60 give a move of 20 for 1 and 40 for 2.
    */
   private static long clampOffset(Bounds area, long contentSize, int alignment)
   {
      long size = area.getSize();
      long location = area.getLocation();
      if(FloatPairBits.highFloat(size) <= FloatPairBits.highFloat(contentSize))
      {
         return location;
      }
      else
      {
         switch(alignment)
         {
         case 1:
            // After moving down, case 1 falls through to the shared return.
            float half = 0.5F;
            location = PackedPointF.pack(PackedPointF.getX(location), PackedPointF.getY(location) + half * (FloatPairBits.highFloat(size) - FloatPairBits.highFloat(contentSize)));
         case 0:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            return location;
         case 2:
            location = PackedPointF.pack(PackedPointF.getX(location), PackedPointF.getY(location) + (FloatPairBits.highFloat(size) - FloatPairBits.highFloat(contentSize)));
            return location;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * Maps text orientation 1 or 3 to 90 degrees, 2 to -90 degrees, and anything else to 0.
    */
   static float rotationAngle(Block shape)
   {
      switch(shape.getTextBox().getTextOrientation())
      {
      case 1:
      case 3:
         return 90.0F;
      case 2:
         return -90.0F;
      default:
         return 0.0F;
      }
   }

   /**
    * Swaps width and height when exactly one of two things holds: the text is rotated, or the
    * shape is quarter-turned. When both hold, the two turns cancel and the order is kept.
    */
   private static long orient(Block shape, float width, float height, float angle)
   {
      boolean quarterTurned = ViewTransform.isQuarterTurned(shape);
      float first;
      float second;
      if(angle != 0.0F ^ quarterTurned)
      {
         first = height;
         second = width;
      }
      else
      {
         first = width;
         second = height;
      }

      return FloatPairBits.packFloats(first, second);
   }

   /**
    * Rotates, then for ±90° shifts by the bounds height on x or the width on y, then moves to the
    * bounds location. The rotated box is placed at the text area this way.
    */
   private Matrix createTransform(float angle)
   {
      Matrix matrix = new Matrix();
      matrix.rotate(angle, 1);
      if(angle == 90.0F)
      {
         matrix.translate(this.bounds.getHeight(), 0.0F, 1);
      }
      else if(angle == -90.0F)
      {
         matrix.translate(0.0F, this.bounds.getWidth(), 1);
      }

      matrix.translate(this.bounds.getX(), this.bounds.getY(), 1);
      return matrix;
   }

   private LayerPainter renderer;
   /**
    * Shared result of prepare, finish and updateOffset, read by measure, layout, createRun and
    * createTransform. It starts empty.
    */
   private Bounds bounds = Bounds.EMPTY;
}
