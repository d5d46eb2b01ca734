/*
 * Holds a caption element and whether it sits above the table: it does unless a caption-side
 * declaration matches bottom.
 */
package com.zaldavan.style;

class TableRowEntry {
   private HtmlElement cell;
   private boolean topCaption;

   TableRowEntry(HtmlElement cell, StyleDeclarations rules) {
      this.cell = cell;
      Declaration2 captionSide = rules.getDeclaration("caption-side");
      this.topCaption = captionSide == null || !captionSide.getValue().matches(CssValue.BOTTOM);
   }

   HtmlElement getCell() {
      return this.cell;
   }

   boolean isTop() {
      return this.topCaption;
   }
}
