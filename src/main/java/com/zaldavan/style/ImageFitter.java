/*
 * Prepares a picture block for output with ImageOptions. It either rasterizes the whole shape or
 * builds a new Block of shape type 75 that copies the attributes, the border properties and the
 * normalized image bytes. The copy path keeps its result in the fitted field, which scaleToFit
 * reads before writing boundsWidth and boundsHeight into attributes 4131 and 4132.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;

class ImageFitter {
   private Block fitted;

   Block fitImage(Block spec, ImageOptions options) throws Exception {
      return needsFit((PictureNode) spec.getDmlNode(), options)
            ? (Block) ShapeConverter.rasterizeShape(spec, options)
            : setAttributes(spec, options);
   }

   private Block setAttributes(Block src, ImageOptions options) throws Exception {
      AttributeReader r = (AttributeReader) src.getAttributes().copyAttributes();
      fitted = new Block(src.getDocument());
      fitted.setAttributes(r);
      fitted.setShapeType(75);
      if (fitted != null) {
         fitted.setBorderProperties((BorderProperties) src
               .getBorderProperties().copyAttributes());
         scaleToFit();
      }

      if (src.getImageData().hasBytes()) {
         try {
            // A failed normalization substitutes the placeholder image instead of making the whole
            // fit fail.
            fitted.getImageData().setBytes(ImageResource.normalizeBytes(src.getImageData().getRawBytes()));
         } catch (Exception e) {
            fitted.getImageData().setBytes(Checks.getPlaceholderImage());
         }
      }

      return fitted;
   }

   private boolean needsFit(PictureNode image, ImageOptions options) {
      int option = options.kind.getSaveFormat();
      // Only save formats 50, 51 and 52 can need rasterizing. For those, a fill reference with an
      // index other than 3, or a getFont count above zero, forces it.
      if (option != 50 && option != 51 && option != 52) {
         return false;
      } else {
         RenderSettings styleRef = image.getColor();
         boolean hasStyle = styleRef != null && styleRef.getFillRef() != null &&
            styleRef.getFillRef().getIndex() != 3;
         boolean hasEffects = image.getFont().getCount() > 0;
         return hasStyle || hasEffects;
      }
   }

   private void scaleToFit() {
      if ((Boolean) fitted.getAttributes().getObject(446)) {
         AttributeReader r = fitted.getAttributes();
         int boxHeight = (Integer) r.getObject(404);
         int boxWidth = (Integer) r.getObject(401);
         int boxRight = (Integer) r.getObject(403);
         int boxBottom = (Integer) r.getObject(402);
         double imgHeight = (Double) r.getObject(260);
         double imgWidth = (Double) r.getObject(261);
         double boundsWidth = fitted.getWidth();
         double boundsHeight = fitted.getHeight();
         double ratioX = fitRatio(boundsWidth, imgHeight, boxWidth, boxRight);
         double ratioY = fitRatio(boundsHeight, imgWidth, boxBottom, boxHeight);
         // The side with the smaller ratio shrinks. For example, ratioX 2 and ratioY 1 halve
         // boundsHeight.
         if (ratioX > ratioY) {
            boundsHeight *= ratioY / ratioX;
         } else {
            boundsWidth *= ratioX / ratioY;
         }

         r.setValue(4131, boundsWidth);
         r.setValue(4132, boundsHeight);
      }
   }

   /**
    * Adds the two box values after dividing each by 100000, and multiplies bounds by that sum when
    * the sum is positive. For example, 25000 and 25000 give 0.5, so bounds 200 becomes 100 and
    * imgSize 300 yields a ratio of 3. Bounds that are not positive yield 0.
    */
   private static double fitRatio(double bounds, double imgSize, int boxStart, int boxEnd) {
      double boxSize = PercentUtils.emuToScale(boxStart) +
         PercentUtils.emuToScale(boxEnd);
      if (boxSize > 0.0D) bounds *= boxSize;

      double ratio = 0.0D;
      if (bounds > 0.0D) ratio = imgSize / bounds;

      return ratio;
   }
}
