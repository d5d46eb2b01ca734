/*
 * Layout node of type 2048, whose depth range is fixed at 0 to 0. It keeps its owning item, a
 * color that starts transparent and an index. Its drawable is built lazily, and a child lookup by
 * id that finds nothing falls back to the owner.
 */
package com.zaldavan.style;

import java.awt.Color;
import imaging.Colors;
import imaging.Drawable;

class SheetShape extends LayoutNode {

   private Color color = Colors.TRANSPARENT;
   private LayoutItem parent;
   private int index;

   SheetShape(LayoutItem parent) {
      this.parent = parent;
   }

   @Override
   int getType() {
      return 2048;
   }

   @Override
   int getMinDepth() {
      return 0;
   }

   @Override
   int getMaxDepth() {
      return 0;
   }

   /**
    * Builds the drawable on first request through ShapeBuilder3.buildContainer and stores it with
    * setDrawable. Later calls return the stored one.
    */
   @Override
   Drawable getApsProperty() throws Exception {
      if (null == super.getApsProperty()) {
         super.setApsProperty(ShapeBuilder3.buildContainer(this, true));
      }

      return super.getApsProperty();
   }

   Color getColor() {
      return this.color;
   }

   void setColor(Color c) {
      this.color = c;
   }

   LayoutItem getOwnerItem() {
      return this.parent;
   }

   int getIndex() {
      return this.index;
   }

   void resultFor(int shape) {
      // Stores the value that getIndex returns.
      this.index = shape;
   }

   @Override
   DocumentPart findChildShape(int id) {
      // Searches this node's own children first, and asks the owning item's findAncestor with the
      // same id only when that returns null.
      DocumentPart s = super.findChildShape(id);
      if (s == null) {
         s = this.getOwnerItem().findAncestor(id);
      }

      return s;
   }
}
