/*
 * Abstract callbacks for walking laid-out content. There are callbacks for entities, containers,
 * style changes and a footer, and paired start and end callbacks for fields, lists, items and
 * rows, plus a size callback and finish.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;

abstract class VisitorBase {
  abstract int writeEntity(BaseLayoutEntity textLine) throws Exception;

  /**
   * Writes a horizontal rule block.
   */
  abstract void visitLink(Block table) throws Exception;

  abstract void writeContainer(Container cell, boolean startCell, String text, Bounds location, Descriptor format) throws Exception;

  /**
   * Opens a canvas of the given width and height.
   */
  abstract void visitSize(double width, double height) throws Exception;

  abstract void finish() throws Exception;

  abstract void visitStyle(CharacterFormat newFormat) throws Exception;

  abstract void visitFooter(TableCellState object) throws Exception;

  /**
   * The start and end callbacks for fields, lists, items and rows each return an int to the
   * caller.
   */
  abstract int visitFieldEnd(ListItem3 item) throws Exception;

  abstract int visitFieldStart(ListItem3 item) throws Exception;

  abstract int visitListStart(FieldNode item) throws Exception;

  abstract int visitListEnd(FieldNode container) throws Exception;

  abstract int visitItemStart(IndexedNode start) throws Exception;

  abstract int visitItemEnd(NumberingRefElement end) throws Exception;

  abstract int visitRowStart(Document3 row) throws Exception;

  abstract int visitRowEnd(Document3 row) throws Exception;
}
