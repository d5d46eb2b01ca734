/*
 * Picture node of kind 2, the kind PictureWriter requires. It adds a blip to its base; a copy gets
 * its own copy of the blip, and a null blip stays null.
 */
package com.zaldavan.style;

class PictureNode extends PictureNodeBase {
   private ShapeProperties4 blip;

   @Override
   DmlNode copy(boolean deep, CopyOptions ref) throws Exception {
      PictureNode copy = (PictureNode) super.copy(deep, ref);
      if (blip != null) {
         copy.blip = (ShapeProperties4) blip.copy();
      }

      return copy;
   }

   @Override
   int getKind() {
      return 2;
   }

   ShapeProperties4 getBlip() {
      return blip;
   }

   void setBlip(ShapeProperties4 blip) {
      this.blip = blip;
   }
}
