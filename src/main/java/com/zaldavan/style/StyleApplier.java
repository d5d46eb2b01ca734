/*
 * Sets a style's built-in index, name, index and linked index from a style name, resolving unknown
 * names by style type.
 */
package com.zaldavan.style;

import imaging.Checks;

class StyleApplier {

  static void applyStyleProperties(String name, NodeCollection styles, boolean custom, boolean matchByType, ListNode2 style) throws Exception {
    Checks.checkNotNull(name, "name");
    Checks.checkNotNull(styles, "styles");
    Checks.checkNotNull(style, "style");

    // Custom styles always start from 4094; others start from the parsed name.
    int i = custom ? 4094 : MathJcMapper.parseStyleId(name);

    // Unknown names fall back to a built-in index chosen by style type.
    if (!custom && matchByType && i == 4094)
      switch (style.getType()) {
        case 1:
          i = 0;
          break;
        case 2:
          i = 65;
          break;
        case 3:
          i = 105;
          break;
      }

    if (i != 4094)
      name = MathJcMapper.localizedStyleName(name);

    // The reserved check runs after localisation, so a reserved index keeps its localised name but
    // is then treated as 4094.
    if (styles.isReserved(i))
      i = 4094;
    int styleId = StyleIds.mapIstd(i);
    if (styleId == 4095)
      styleId = styles.nextIndex();

    style.setBuiltinIndex(i);

    style.setNameQuietly(name);
    style.setIndex(styleId);
    style.setLinkedIndex(styleId);
  }
}
