/*
 * Colour that refers to a scheme entry by index and resolves it through the table it is given.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class SchemeColorValue extends FillSource {
   private int schemeIndex;

   @Override
   protected ArgbColor resolveColor(FontTable table) {
      if (table == null) {
         // Without a table there is nothing to look up, so the colour is transparent.
         return ArgbColor.TRANSPARENT;
      } else {
         FillSource value = table.getFontAt(this.getSchemeIndex());
         return value.resolve(table, null);
      }
   }

   @Override
   public FillSource copy() {
      SchemeColorValue copy = new SchemeColorValue();
      copy.setSchemeIndex(this.getSchemeIndex());
      this.copyChildrenTo(copy);
      return copy;
   }

   @Override
   public int hashCode() {
      // With equal children, index 5 cancels kind 5 and hashes the same as index 0.
      return this.getKind() ^ this.getSchemeIndex() ^ this.childrenHash();
   }

   @Override
   public int getKind() {
      return 5;
   }

   int getSchemeIndex() {
      return this.schemeIndex;
   }

   void setSchemeIndex(int schemeIndex) {
      this.schemeIndex = schemeIndex;
   }
}
