/*
 * Maps font ids to names and charsets, and registers each stored font with the owning FontLookup
 * as well.
 */
package com.zaldavan.style;

import imaging.SparseArray;

class FontTable2 {

  private FontLookup owner;
  private SparseArray fontNames = new SparseArray();
  private SparseArray fontCharsets = new SparseArray();
  private int defaultFontId;

  FontTable2(FontLookup results, int defaultFontId) {
    owner = results;
    this.defaultFontId = defaultFontId;
  }

  void putFont(int key, FontFace font) {
    owner.addFont(font);
    fontNames.put(key, font.getName());
    // The charset map is filled from the font's getAlignment value.
    fontCharsets.put(key, Integer.valueOf(font.getAlignment()));
  }

  String getFontName(int key) {
    Object value = fontNames.get(key);
    // fall back to the default font
    if (value == null) {
      value = fontNames.get(defaultFontId);
    }
    // With no name for either the key or the default id, a Times New Roman face is registered
    // under the key, so later lookups of that key find it directly.
    if (value == null) {
      putFont(key, new FontFace("Times New Roman"));
      value = fontNames.get(key);
    }
    return (String)value;
  }

  int getFontCharset(int key) {
    Object value = fontCharsets.get(key);
    // Integer.MIN_VALUE marks an unknown id; unlike getFontName, there is no fallback to the
    // default font.
    return (value == null) ? Integer.MIN_VALUE : (Integer)value;
  }
}
