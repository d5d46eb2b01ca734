/*
 * Picture node of kind 0, 1 or 8 that adds a TextShape geometry and an East Asian flow flag. The
 * kind is checked once at construction and returned by getKind.
 */
package com.zaldavan.style;

class RenderOptions extends PictureNodeBase {
   private TextShape geometry2;
   private int type;
   private boolean normalEastAsianFlow;

   RenderOptions(int type) {
      if (type == 0 || type == 8 || type == 1) {
         this.type = type;
      } else {
         throw new IllegalArgumentException("DmlShape cannot be created with the specified DmlNodeType");
      }
   }

   @Override
   DmlNode copy(boolean deep, CopyOptions options) throws Exception {
      RenderOptions copy = (RenderOptions)super.copy(deep, options);
      if (this.geometry2 != null) {
         // The TextShape is deep-copied on top of the base class copy.
         copy.geometry2 = this.geometry2.copy();
      }

      return copy;
   }

   @Override
   int getKind() {
      return this.type;
   }

   @Override
   boolean isTrapezoid() {
      // Goes through getBox, which creates the geometry if it is missing, so the preset check
      // never meets a null geometry.
      return "trapezoid".equals(this.getBox().getPresetName());
   }

   TextShape getGeometry() {
      return this.geometry2;
   }

   /**
    * Stores a TextShape kept apart from the RenderSettings held by the base setGeometry.
    */
   void setGeometry(TextShape geometry) {
      this.geometry2 = geometry;
   }

   void setNormalEastAsianFlow(boolean value) {
      this.normalEastAsianFlow = value;
   }
}
