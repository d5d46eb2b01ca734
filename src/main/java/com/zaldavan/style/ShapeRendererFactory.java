/*
 * Builds a ShapeAdapter for a container's drawing. It resolves a descriptor through
 * RendererFactory and measures it, then fits it with a matrix for groups or with a scale factor
 * from the model frame otherwise. It then applies an outline width of 1 and sets the bounds
 * through adjustBounds. Each buildRenderer call makes its own ThemeContext, and checked exceptions
 * are rethrown wrapped in RuntimeException.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.MathUtil;
import imaging.TransformVisitor;
import imaging.Units;

class ShapeRendererFactory {
   private RenderContext3 logger;

   private ShapeRendererFactory(RenderContext3 logger) {
      this.logger = logger;
   }

   static ShapeAdapter buildRenderer(Container item, StyleContext2 factory) {
      if(item == null) {
         return null;
      } else {
         ThemeContext context = new ThemeContext(item.getDocument(), factory);
          ShapeRendererFactory renderer = new ShapeRendererFactory(context);
         return renderer.renderShape(item);
      }
   }

   private ShapeAdapter renderShape(Container item) {
      try {
         // An item without a drawing node is reported through the logger's box and gives null.
         if(item.getDmlNode() == null) {
            this.logger.getBox().report(0, 2, "DrawingML smart art is not supported.");
            return null;
         } else {
            boolean isGroup = item.getDmlNode().getKind() == 5 || item.getDmlNode().getKind() == 10;
            // A group with zero width or height gives null before any rendering.
            if(isGroup && (MathUtil.isZero(item.getWidth()) || MathUtil.isZero(item.getHeight()))) {
               return null;
            } else {
               RenderRequest request = new RenderRequest(this.logger);
               request.setSize(item.getSize());
               Descriptor part = (Descriptor)RendererFactory.createRenderer(item).resolve(request);
               Bounds bounds = this.measureBounds(part);
               ShapeAdapter adapter = new ShapeAdapter(part, bounds);
               if(isGroup) {
                  adapter.applyMatrix(item.getSize());
               } else {
                  ShapeFrame frame = item.getDmlNode().getModel();
                  adapter.resizeTo((float)Units.fromPixels(frame.getWidth()), (float)Units.fromPixels(frame.getHeight()), item.getSize());
               }

               adapter.setOutlineWidth(1);
               Bounds adjusted = adjustBounds(item, adapter.getBounds(), isGroup);
               adapter.setBounds(adjusted);
               return adapter;
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   private Bounds measureBounds(Descriptor part) throws Exception {
      TransformVisitor visitor = new TransformVisitor();
      return visitor.computeBounds((Drawable)part);
   }

   private static Bounds adjustBounds(Container item, Bounds bounds, boolean isGroup) {
      Bounds result = bounds;
      // For a non-group, the item's own bounds replace the computed ones when its node is not a
      // RenderOptions, or is one with a positive font count. Groups always keep the computed
      // bounds.
      if(!isGroup && (item.getDmlNode() != null && !(item.getDmlNode() instanceof RenderOptions) || ((RenderOptions)item.getDmlNode()).getFont().getCount() > 0)) {
         Matrix matrix = new Matrix();
         // The item's box is rotated about its center only when the normalized angle is 90 or 270;
         // at other angles the matrix stays identity.
         if(isQuarterTurned(item)) {
            matrix.rotateAt((float)item.getDmlNode().getModel().getRotation().getSine(), CurveMath2.centerOf(item.getBounds()));
         }

         result = matrix.transformBounds(item.getBounds());
      }

      return result;
   }

   private static boolean isQuarterTurned(Container item) {
       double value = MathUtil.normalizeAngle(item.getDmlNode().getModel().getRotation().getSine());
      return value == 90.0D || value == 270.0D;
   }
}
