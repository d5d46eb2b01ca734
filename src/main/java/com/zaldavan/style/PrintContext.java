package com.zaldavan.style;

import imaging.Descriptor;
import java.util.HashMap;

/**
 * Stand-in for the VML shape renderer, the twin of DmlShapeRenderer for legacy v:shape / v:group
 * shapes and pattern tiles (their path, fill, stroke, image data and text box into drawing
 * commands). That engine is not rebuilt here: a shape already rendered and registered in the shape
 * map is given back as it is; any other shape renders to an empty group, so it draws nothing, over
 * the shape's own frame (turned by its rotation) as its bounds, which writers take for its size.
 */
class PrintContext extends ShapeMapBase {
   /**
    * The painter and palette are not kept.
    */
   PrintContext(LayerPainter painter, ChangeListener listener, HashMap shapeMap, ShadingPalette palette) {
      super(listener, shapeMap);
   }

   /** Set for pattern tiles; the stand-in draws them no differently. */
   void setEnabled(boolean enabled) {
   }

   Descriptor build(ShapeRecord record, boolean keepRegistered) throws Exception {
      Descriptor result = this.findRenderState(record, true);
      if (result == null) {
         // Bounds are set only for shapes missing from the map, so writers still get a size for
         // the empty group that is returned.
         record.setBounds(record.getShape().transform(record.getShape().getFrameRect()));
      }
      return result != null ? result : new Descriptor();
   }
}
