/*
 * Turns a picture node into a drawable tree. resolve pushes the picture's page onto the transform
 * stack and builds the fill, either as an embedded image group or as a shape path brushed with the
 * blip. It wraps some image-brushed paths into a clipped image container, then inserts the fill
 * into the shape's geometry after reparentShapes has reordered it. The result is drawn and passed
 * to EffectApplier with the picture's line settings. onItem later multiplies the effect context's
 * value into the transform of wrapped images.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.ImageObject;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import java.util.ArrayList;

class ImageBuilder extends PageRenderer implements BuilderContract {
   private PictureNode picture;

   public ImageBuilder(PictureNode picture) {
      super(picture);
      this.picture = picture;
      pageStyle = this.picture.getScene3d();
      options = this.picture.getMargin();
   }

   @Override
   public Drawable resolve(RenderRequest request) throws Exception {
      TransformStack builder = request.getMetrics();
      // The page stays pushed for the whole build and is popped in finally, so an exception cannot
      // leave it on the stack.
      builder.push(picture.getPage());

      try {
         FillOptions fo = createRender(request);
         fo.setPictureFill(true);
         Descriptor shape = ShapeGuideApplier.applyToFill(picture.getBox(), fo);
         Drawable fill = buildForType(fo);
         // needsWrapper is false for anything that is not a Path, including a null fill from
         // buildShape. A null fill is then not inserted at all.
         if (needsWrapper(fill)) {
            fill = replaceFill(fo, (Path) fill);
         }

         if (fill != null) {
            // The fill goes in at the count returned by reparentShapes. That places it right after
            // the brush-only copies moved to the front.
            shape.insert(reparentShapes(shape), fill);
         }

         drawItems(builder, shape);
         return

            EffectApplier.applyScaled(
               picture.getLine(),
               shape,
               request.getOwner(),
               createLayer(picture, shape));
      } finally {
         builder.pop();
      }
   }

   /**
    * True only for a Path fill, and then only when the picture has no line entries, when
    * hasVisibleContent reports content, or when the preset name is rect in any letter case and the
    * blip's effects are zero.
    */
   private boolean needsWrapper(Drawable fill) {
      if (!(fill instanceof Path)) return false;

      if (picture.getLine().size() == 0) return true;

      if (hasVisibleContent()) return true;

      return "rect".equals(picture.getBox().getPresetName().toLowerCase()) &&
         picture.getBlip().getEffects().isZero();
   }

   /**
    * Each Path child gets a pen-less copy, while the original has its brush emptied. Copies whose
    * brush is non-null and non-empty are moved to the front of the container. Originals that now
    * paint nothing are removed. The returned count of moved copies is where the caller inserts the
    * picture fill.
    */
   private int reparentShapes(Descriptor container) {
      ArrayList shapes = new ArrayList();
      ArrayList fillShapes = new ArrayList();
      for (int i = 0; i < container.size(); ++i) {
         Path path = Cast.as(container.get(i), Path.class);
         if (path != null) {
            Path copy = path.copy(true);
            copy.setPen((Pen) null);
            path.setBrush(Drawable3.createEmpty());
            if (hasVisibleFill(path)) {
               ListUtils.addAndGetIndex(fillShapes, path);
            }

            if (!hasVisibleFill(copy)) {
               ListUtils.addAndGetIndex(shapes, copy);
            }
         }
      }

      // Removal runs after the scan, so the loop's indices stay valid while it iterates.
      for (Object shape : fillShapes) {
         container.removeAt(container.indexOf((Path) shape));
      }

      container.insertAll(0, shapes);
      return shapes.size();
   }

   /**
    * Returns true when the path paints nothing. That means its brush is missing or empty, and its
    * pen is missing or has an empty brush. A null path brush alone is enough to make it true.
    */
   private static boolean hasVisibleFill(Path path) {
      boolean noPen = path.getPen() == null || (path.getBrush() == null ||
         path.getPen().getBrush().isEmpty());
      boolean noBrush = path.getBrush() == null || path.getBrush()
         .isEmpty();
      return noBrush && noPen;
   }

   @Override
   protected void onItem(Drawable item, EffectContext context) {
      if (!(item instanceof Descriptor)) return;

      final Descriptor container = (Descriptor) item;
      if (container.size() == 1 && container
            .get(0) instanceof Descriptor) {
         if (container.getType() != null) {
            onItem(container.getType(), context);
         }

         Descriptor imageSpec = (Descriptor) container.get(0);
         if (imageSpec.size() == 1 && imageSpec.get(0) instanceof EncodedImage) {
            imageSpec.getTransform().multiply(context.getValue(), 1);
         }
      }

   }

   private Drawable buildForType(FillOptions fillOptions) throws Exception {
      // Blips whose getAltPaint length is 2 or 3 become an image group; every other length becomes
      // a path brushed with the blip.
      switch (picture.getBlip().getAltPaint().getLength()) {
      case 2:
      case 3:
         return buildPictureGroup(fillOptions);
      default:
         return buildShape(fillOptions);
      }
   }

   private Drawable buildPictureGroup(FillOptions fo) throws Exception {
      byte[] data = picture.getBlip().getAltPaint().getBytes();
      Bounds paintBounds = picture.getPage().toBounds();
      EncodedImage item = new EncodedImage(PackedPointF
            .pack(0.0F, 0.0F), paintBounds.getSize(), data);
      ItemCollector.addFilteredItems(item,
         picture.getBlip().getAltPaint().getChildren(), fo.getPaintContext());
      return wrapPicture(item, paintBounds, Path.fromBounds(item.getBounds()));
   }

   private Descriptor wrapPicture(EncodedImage item, Bounds paintBounds, Path path) {
      Descriptor container = new Descriptor();
      container.add(item);
      container.setTransform(new Matrix());
      Descriptor geometry = new Descriptor();
      geometry.setType(path);
      geometry.add((Drawable) container);
      // The crop rectangle is computed from the two floats packed in the image size.
      Bounds cropBounds = picture.getBlip()
            .computeBounds(FloatPairBits
                  .lowFloat(item.getSize()),
               FloatPairBits
                  .highFloat(item
                     .getSize()));
      // A zero-width or zero-height crop keeps the identity transform. Otherwise the matrix maps
      // the crop rectangle onto the whole paint area at the origin.
      if (cropBounds.getWidth() == 0.0F || cropBounds.getHeight() == 0.0F) {
         return geometry;
      } else {
         Matrix m = Matrix.fromRects(cropBounds, new Bounds(PackedPointF.pack(0.0F,
            0.0F), paintBounds.getSize()));
         container.getTransform().multiply(m, 1);
         return geometry;
      }
   }

   private Path buildShape(FillOptions fo) throws Exception {
      ShapeContext fill = fo.getPaintContext();
      Path item = ShapeGuideApplier.apply(picture.getBox(), fo);
      if (item == null) {
         return null;
      }

      boolean hidden = picture.getBlip().isHidden();

      try {
         // The blip is forced hidden only while its spec is parsed. Its previous flag is restored
         // in finally, even if parsing throws.
         picture.getBlip().setHidden(true);
         item.setBrush(picture.getBlip().parseSpec(fill));
      } finally {
         picture.getBlip().setHidden(hidden);
      }

      return item;
   }

   private Drawable replaceFill(FillOptions fo, Path item) throws Exception {
      // Only an ImageObject brush (kind 2) with wrap mode 4 is converted. It becomes an
      // EncodedImage sized to the paint bounds and clipped by this path, whose brush is cleared so
      // the image is carried by the wrapper alone.
      if (item.getBrush() != null && item.getBrush().getKind() == 2) {
         ImageObject fill = (ImageObject) item.getBrush();
         if (fill.getWrapMode() != 4) return item;

         Bounds paintBounds = fo.getPaintContext().getBounds();
         EncodedImage src = new EncodedImage(PackedPointF.pack(0.0F,
            0.0F), paintBounds.getSize(), fill.getData(), null);
         item.setBrush((Drawable3) null);
         return wrapPicture(src, paintBounds, item);
      } else return item;

   }
}
