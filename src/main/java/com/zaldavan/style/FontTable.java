/*
 * Declares lookups by int index that return a name, a FillSource, two ShapeFills and a TextLabel.
 */
package com.zaldavan.style;

interface FontTable {

  String getFontName(int index);

  FillSource getFontAt(int index);

  ShapeFill getGlyphAt(int index);

  ShapeFill getAdvanceAt(int index);

  TextLabel getFlagsAt(int index);

}
