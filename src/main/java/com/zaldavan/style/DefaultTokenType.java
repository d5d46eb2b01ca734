package com.zaldavan.style;

import imaging.FontCache;

/**
 * Token type 1: style names in field arguments (the STYLEREF name, the TOC \t list). A built-in
 * style named by its internal name, in any case, gives the name the document shows for it, e.g.
 * "annotation text" gives "Comment Text".
 */
class DefaultTokenType extends TokenType {
  private final FontCache styleNames = new FontCache(false);

  DefaultTokenType() {
    // Built-in style ids stay below 0xffe, the id MathJcMapper gives an unknown name.
    for (int id = 0; id < 0xffe; id++) {
      // Ids with no built-in style give null and are skipped.
      String name = MathJcMapper.styleIdName(id, null);
      if (name == null)
        continue;
      String displayName = MathJcMapper.localizedStyleName(name);
      // Only names whose displayed form differs are stored, so a missing entry means the name is
      // shown as written.
      if (!displayName.equals(name))
        styleNames.put(name, displayName);
    }
  }

  @Override
  protected FontCache fontCache() {
    return styleNames;
  }
}
