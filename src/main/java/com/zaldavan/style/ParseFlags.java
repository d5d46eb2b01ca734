package com.zaldavan.style;

/**
 * What TableLayoutEngine gathers over the columns a cell spans: the summed minimum (cursorX) and
 * maximum (cursorY) widths, fixed widths (height) and percents (spacing), the cell's own minimum
 * (indent) and maximum (width), whether a column is unsized (dirty), whether every column is
 * fixed (wrapEnabled) and whether none is unsized or fixed (visible).
 */
class ParseFlags {
  int cursorX;
  int cursorY;
  int indent;
  int width;
  int height;
  int spacing;
  boolean dirty;
  boolean wrapEnabled;
  boolean visible;

  ParseFlags() {
    reset();
  }

  /**
   * Starts a new span: sums at zero, nothing unsized, and both flags still possible.
   */
  void reset() {
    cursorX = 0;
    cursorY = 0;
    indent = 0;
    width = 0;
    height = 0;
    spacing = 0;
    // Both flags start true, so a span that adds no columns reports every column fixed and none
    // unsized or fixed.
    dirty = false;
    wrapEnabled = true;
    visible = true;
  }
}
