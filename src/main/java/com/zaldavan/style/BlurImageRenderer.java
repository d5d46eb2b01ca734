/*
 * Replaces a drawing with a blurred raster copy. It measures the drawing and renders it to bytes.
 * An effect resolver built from the blur settings and the theme then draws into an image
 * processor. The encoded result is wrapped as a single image placed over the original. The drawing
 * is returned unchanged when the style context index is 0 or its bounds have zero width or height.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.ImageHolder;
import imaging.ImageProcessor2;
import imaging.MathUtil;
import imaging.PackedPointF;

class BlurImageRenderer extends BaseEffectRenderer {
   private BlurEffect blurEffect;

   public BlurImageRenderer(BlurEffect blurEffect, RenderContext3 context, int index) {
      super(context, index);
      this.blurEffect = blurEffect;
   }

   @Override
   public Descriptor apply(Descriptor image) throws Exception {
      return this.context.getStyleContext().getIndex() == 0 ? image : this.blurImage(image);
   }

   private Descriptor blurImage(Descriptor image) throws Exception {
      Bounds bounds = this.getGraph().computeBounds((Drawable)image);
      if (!MathUtil.isZero(bounds.getWidth()) && !MathUtil.isZero(bounds.getHeight())) {
         // The holder is disposed in the finally block even when processing or encoding throws.
         ImageHolder holder = new ImageHolder(this.renderBytes(image));

         byte[] encoded;
         try {
            ImageProcessor2 processor = new ImageProcessor2(holder);
            EffectOutput resolver = EffectResolver.create(this.blurEffect.getSettings(), this.context.getTheme());
            resolver.drawShape(processor, 6, null);
            encoded = processor.encode();
         } finally {
            if (holder != null) {
               holder.dispose();
            }

         }

         ImageFrame frame = ImageFormats.readInfo(encoded);
         // The encoded image's size in units is divided by the scale factor and packed as a
         // (width, height) float pair.
         long size = FloatPairBits.packFloats((float)frame.getWidthInUnits() / this.getScaleFactor(), (float)frame.getHeightInUnits() / this.getScaleFactor());
         // Keep the blurred image centred on the original bounds.
         float left = bounds.getX() - (FloatPairBits.lowFloat(size) - bounds.getWidth()) / 2.0F;
         // Example: bounds with x 10 and width 100 and a blurred width of 120 give left = 10 -
         // (120 - 100) / 2 = 0; top is worked out the same way from the heights.
         float top = bounds.getY() - (FloatPairBits.highFloat(size) - bounds.getHeight()) / 2.0F;
         Descriptor result = new Descriptor();
         result.add(new EncodedImage(PackedPointF.pack(left, top), size, encoded));
         return result;
      } else {
         return image;
      }
   }
}
