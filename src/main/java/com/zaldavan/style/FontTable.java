package com.zaldavan.style;

/**
 * Indexed lookups of text, font, glyph, advance and flags for one entry.
 */
interface FontTable {

  String getTextAt(int index);

  FillSource getFontAt(int index);

  ShapeBuilder getGlyphAt(int index);

  ShapeBuilder getAdvanceAt(int index);

  TextLabel getFlagsAt(int index);

}
