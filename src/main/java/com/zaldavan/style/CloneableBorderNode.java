/*
 * Node holding a border ItemCollection whose copy clones the object, then gives the clone its own
 * deepCopy of borders.
 */
package com.zaldavan.style;

abstract class CloneableBorderNode extends SdtProperties implements Cloneable {
   private ItemCollection borders = new ItemCollection();

   ItemCollection getBorders() {
      return this.borders;
   }

   @Override
   SdtProperties copy() {
      CloneableBorderNode copy = (CloneableBorderNode)this.copyObject();
      // Without this the shallow clone would share one ItemCollection with the original.
      copy.borders = this.borders.deepCopy();
      return copy;
   }

   @Override
   protected Object copyObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
