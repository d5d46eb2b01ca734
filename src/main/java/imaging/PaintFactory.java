/*
 * Turns brush objects into java.awt Paint instances, choosing a builder from each brush's kind
 * code, and renders some of those paints into encoded images. bakePaint and rasterizeShape both
 * get their paint from createPaint. They fill an ARGB BufferedImage wrapped in an ImageHolder,
 * encode it through encodeImage and wrap the bytes in an ImageObject. When the paint had to be
 * mapped into a fixed 100x100 image, the object's transform maps the picture back onto the paint's
 * own coordinates. Graphics, holders and buffers are released in finally blocks.
 */
package imaging;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class PaintFactory {
   /**
    * Kind codes 0 to 4 each select one builder, and any other code throws
    * IllegalArgumentException. A brush whose class does not match its kind fails the cast with
    * ClassCastException. Kinds 1 and 2 return null when their builder hits an exception.
    */
   public static Paint createPaint(Drawable3 brush) throws Exception {
      switch(brush.getKind()) {
      case 0:
         return createSolidPaint((ColorBrush)brush);
      case 1:
         return createTexturePaint((ColorGradientStop)brush);
      case 2:
         return createImagePaint((ImageObject)brush);
      case 3:
         return wrapPaint((RectangleShape)brush);
      case 4:
         return buildShapePaint((TextureBrushObject)brush);
      default:
         throw new IllegalArgumentException("Unknown brush type.");
      }
   }

   /**
    * Builds the outline by letting the brush's image feed a PathBuilder, then configures a
    * PathGradientPaint with the center point, optional center color, transform, wrap mode,
    * per-point colors and, when present, the brush's stops.
    */
   private static Paint buildShapePaint(TextureBrushObject brush) throws Exception {
      GeneralPath path = null;

      try {
         PathBuilder builder = new PathBuilder();
         brush.getImage().accept(builder);
         path = builder.getPath();
         PathGradientPaint paint = new PathGradientPaint(path);
         // The center is stored packed, so both coordinates are unpacked through PackedPointF from
         // the same value.
         paint.setCenter(new Point2D.Double(PackedPointF.getX(brush.getCenter()), PackedPointF.getY(brush.getCenter())));
         if(brush.getColor() != null) {
            paint.setCenterColor(brush.getColor().toAwtColor());
         }

         paint.appendTransform(TransformConverter.toAffineTransform(brush.getTransform()));
         paint.setMode(brush.getWrapMode());
         applyStops(brush, paint);
         if(brush.getStops() != null) {
            paint.setStops(createMultiStopGradient(brush, true));
         }

         return paint;
      } finally {
         if(path != null) {
            path.closePath();
         }

      }
   }

   /**
    * Copies the colors of the brush's points, in order, into an array of the same length; the
    * paint's colors are left unset when there are no points.
    */
   private static void applyStops(TextureBrushObject brush, PathGradientPaint paint) {
      if(brush.getPoints() != null) {
         Color[] colors = new Color[brush.getPoints().length];

         for(int index = 0; index < brush.getPoints().length; ++index) {
            colors[index] = brush.getPoints()[index].toAwtColor();
         }

         paint.setColors(colors);
      }
   }

   private static Paint wrapPaint(RectangleShape shape) {
      return new MultiStopGradient(shape);
   }

   /**
    * Fills two parallel arrays so that colors[i] and positions[i] both come from stop i; for
    * example, three stops give two three-element arrays. getStops must not be null.
    */
   private static Gradient createMultiStopGradient(GradientBase gradient, boolean flag) {
      Color[] colors = new Color[gradient.getStops().length];
      float[] positions = new float[gradient.getStops().length];

      for(int index = 0; index < gradient.getStops().length; ++index) {
         colors[index] = gradient.getStops()[index].getColor().toAwtColor();
         positions[index] = gradient.getStops()[index].getPosition();
      }

      return new Gradient(positions, colors);
   }

   /**
    * Any exception, including one from loading the image, is turned into a null paint. The last
    * constructor argument is true only when the wrap mode is 4.
    */
   private static Paint createImagePaint(ImageObject imageObject) {
      try {
         ImageHolder holder = new ImageHolder(imageObject);
         holder.setWrapMode(imageObject.getWrapMode());
         Bounds bounds = chooseBounds(imageObject, holder.getImage());
         return new ImagePaint(holder.getImage(), bounds, imageObject.getTransform(), 4 == imageObject.getWrapMode());
      } catch (Exception e) {
         return null;
      }
   }

   // Unset bounds fall back to the full size of the image
   private static Bounds chooseBounds(ImageObject imageObject, BufferedImage image) {
      // For example, EMPTY bounds with a 640x480 image give (0, 0, 640, 480).
      return Bounds.isSame(imageObject.getBounds(), Bounds.EMPTY)?new Bounds(0.0F, 0.0F, image.getWidth(), image.getHeight()):imageObject.getBounds();
   }

   /**
    * Decodes the cached mask bytes for this brush into an image and tiles it in squares of 8 *
    * 0.75 = 6.0 user units. Exceptions yield null.
    */
   private static Paint createTexturePaint(ColorGradientStop brush) {
      try {
         BufferedImage image = ImageHolder.read(new ByteBuffer2(HatchMaskCache.getMask(brush)));
         byte tileSize = 8;
         double scaledSize = (double)tileSize * 0.75D;
         Rectangle2D.Double anchor = new Rectangle2D.Double(0.0D, 0.0D, scaledSize, scaledSize);
         return new TexturePaint(image, anchor);
      } catch (Exception e) {
         return null;
      }
   }

   private static Paint createSolidPaint(ColorBrush brush) {
      return brush.getColor().toAwtColor();
   }

   /**
    * The shape's transform is cleared before createPaint, so the gradient is rendered
    * untransformed; the saved transform is then folded into the image's transform instead. The
    * shape gets its transform back only on the success path, while the paint is reset in every
    * case.
    */
   public static ImageObject bakePaint(RectangleShape shape, Bounds target) throws Exception {
      Matrix transform = shape.getTransform();
      shape.setTransform((Matrix)null);
      MultiStopGradient paint = (MultiStopGradient)createPaint(shape);

      try {
         Bounds bounds = paint.getBounds();
         ImageObject image = renderPaintToImage(bounds, paint);
         Matrix adjusted = adjustTransform(bounds, target, transform);
         image.getTransform().multiply(adjusted, 1);
         image.setWrapMode(3);
         shape.setTransform(transform);
         return image;
      } finally {
         if(paint != null) {
            paint.reset();
         }

      }
   }

   // Keeps the transform when the sizes match (also when swapped), otherwise prepends a scale and translation
   private static Matrix adjustTransform(Bounds rendered, Bounds target, Matrix transform) {
      if(MathUtil.isWithinTolerance(rendered.getWidth(), target.getWidth(), 1.0E-4D) && MathUtil.isWithinTolerance(rendered.getHeight(), target.getHeight(), 1.0E-4D) || MathUtil.isWithinTolerance(rendered.getWidth(), target.getHeight(), 1.0E-4D) && MathUtil.isWithinTolerance(rendered.getHeight(), target.getWidth(), 1.0E-4D)) {
         return transform;
      } else {
         Matrix adjusted = new Matrix();
         // Example: rendered bounds 200x100 at (10, 20) against a 100x50 target give scale (2, 2),
         // then translation (10, 20), then the original transform.
         adjusted.scale(rendered.getWidth() / target.getWidth(), rendered.getHeight() / target.getHeight(), 1);
         adjusted.translate(rendered.getX(), rendered.getY(), 1);
         adjusted.multiply(transform, 1);
         return adjusted;
      }
   }

   /**
    * Always renders into a 100x100 ARGB image whatever the bounds are. The mapping sends the
    * bounds onto the image rectangle, so filling the bounds covers every pixel; for bounds of
    * 50x200 that means scale (2, 0.5). The stored inverse mapping places the picture back over the
    * bounds.
    */
   private static ImageObject renderPaintToImage(Bounds bounds, Paint paint) throws Exception {
      // 2 = BufferedImage.TYPE_INT_ARGB
      BufferedImage image = new BufferedImage(100, 100, 2);
      ImageHolder holder = new ImageHolder(image);

      try {
         Matrix mapping = Matrix.fromRects(bounds, new Bounds(0.0F, 0.0F, holder.getWidth(), holder.getHeight()));
         Graphics2D graphics = ImageUtils.createGraphics(holder.getImage());

         try {
            graphics.setTransform(TransformConverter.toAffineTransform(mapping));
            graphics.setPaint(paint);
            graphics.fill(Bounds.toRectangle(bounds));
         } finally {
            if(graphics != null) {
               graphics.dispose();
            }
         }

         byte[] data = encodeImage(holder, 6);
         ImageObject result = new ImageObject(data);
         result.setTransform(mapping.inverse());
         return result;
      } finally {
         if(holder != null) {
            holder.dispose();
         }
      }
   }

   /**
    * The paint is drawn at its own size when its bounds already fit a pixel grid at the origin;
    * otherwise it is fitted into a 100x100 image. The paint is invalidated on every exit,
    * including the early return.
    */
   public static ImageObject rasterizeShape(TextureBrushObject brush) throws Exception {
      PathGradientPaint paint = (PathGradientPaint)createPaint(brush);

      ImageObject result;
      try {
         byte minWidth = 100;
         byte minHeight = 100;
         short maxWidth = 2048;
         short maxHeight = 2048;
         Rectangle2D bounds = paint.getBounds();
         double x = bounds.getX();
         double y = bounds.getY();
         double width = bounds.getWidth();
         double height = bounds.getHeight();
         int intWidth = (int)width;
         int intHeight = (int)height;
         // The casts truncate, so this test only checks the whole-number part; the exact-equality
         // test below rejects fractional sizes.
         boolean sizeInRange = intWidth >= minWidth && intWidth <= maxWidth && intHeight >= minHeight && intHeight <= maxHeight;
         byte fallbackWidth = 100;
         byte fallbackHeight = 100;
         // Whole-pixel bounds at the origin within the limits are drawn at their own size
         if(sizeInRange && (double)intWidth == width && (double)intHeight == height && x == 0.0D && y == 0.0D) {
            BufferedImage image = new BufferedImage(intWidth, intHeight, 2);
            ImageHolder holder = new ImageHolder(image);

            try {
               Graphics2D graphics = image.createGraphics();

               try {
                  graphics.setPaint(paint);
                  graphics.fill(paint.getBounds());
               } finally {
                  if(graphics != null) {
                     graphics.dispose();
                  }
               }

               byte[] data = encodeImage(holder, 6);
               // This result carries no transform of its own, because the image already matches
               // the paint's coordinates.
               return new ImageObject(data);
            } finally {
               if(holder != null) {
                  holder.dispose();
               }
            }
         }

         // Otherwise the paint is scaled into a fixed-size image and the inverse transform is kept
         BufferedImage image = new BufferedImage(fallbackWidth, fallbackHeight, 2);
         ImageHolder holder = new ImageHolder(image);

         try {
            AffineTransform fitTransform = createFitTransform(bounds, new Rectangle2D.Double(0.0D, 0.0D, (double)fallbackWidth, (double)fallbackHeight));
            Graphics2D graphics = image.createGraphics();

            try {
               graphics.setTransform(fitTransform);
               graphics.setPaint(paint);
               graphics.fill(paint.getBounds());
            } finally {
               if(graphics != null) {
                  graphics.dispose();
               }
            }

            byte[] data = encodeImage(holder, 6);
            ImageObject scaled = new ImageObject(data);
            // The inverse of the fit maps the 100x100 picture back onto the original bounds.
            scaled.setTransform(TransformConverter.toMatrix(fitTransform.createInverse()));
            result = scaled;
         } finally {
            if(holder != null) {
               holder.dispose();
            }
         }
      } finally {
         if(paint != null) {
            paint.invalidate();
         }
      }

      return result;
   }

   /**
    * Maps the source rectangle onto the target by scaling each axis and shifting the scaled
    * origin. For source (10, 20, 200, 50) into a 100x100 target this gives scale (0.5, 2) and
    * translation (-5, -40). A zero source width or height yields infinite scales.
    */
   private static AffineTransform createFitTransform(Rectangle2D source, Rectangle2D target) {
      double scaleX = target.getWidth() / source.getWidth();
      double scaleY = target.getHeight() / source.getHeight();
      double translateX = target.getX() - scaleX * source.getX();
      double translateY = target.getY() - scaleY * source.getY();
      return new AffineTransform(scaleX, 0.0D, 0.0D, scaleY, translateX, translateY);
   }

   /**
    * Unlike ImageUtils.encodeImageBytes, an exception thrown by close here propagates to the
    * caller.
    */
   private static byte[] encodeImage(ImageHolder holder, int format) throws Exception {
      ByteBuffer2 buffer = new ByteBuffer2();

      try {
         holder.save(buffer, format);
         return Checks.toByteArray(buffer);
      } finally {
         if(buffer != null) {
            buffer.close();
         }
      }
   }
}
