/*
 * Builds, once at construction, a lookup from each style's index value to a unique class-name
 * string made of letters, digits and hyphens, plus an optional list of unique alias names per
 * style. Every name and alias is added to the one usedIds set, so names are unique across the
 * whole collection, and which style gets a numeric suffix depends on the order of the styles in
 * the collection.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DictStore;
import imaging.ObjectSet;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.UniqueObjectSet;

class ClassNameMap {
  private DictStore styleIds;

  private DictStore styleValues;

  private ObjectSet usedIds;

  private static RegexPattern INVALID_ID_PATTERN = new RegexPattern("[^-a-zA-Z0-9]*", 0);

  ClassNameMap(NodeCollection styles) {
    int count = styles.size();
    this.styleIds = new DictStore(count);
    this.styleValues = new DictStore();
    this.usedIds = new UniqueObjectSet();
    for (int i = 0; i < count; i++)
      addStyle(styles.get(i));
  }

  private void addStyle(ListNode2 style) {
    String name;
    if (style.isCustom()) {
      name = MathJcMapper.styleIdName(style.getBuiltinIndex(), style.getName());
      name = MathJcMapper.localizedStyleName(name);
    } else {
      name = style.getName();
    }
    int styleIndex = style.getIndexValue();
    // Names that clean to nothing fall back to "a"; a second such style becomes "a0", then a third
    // "a1".
    String id = resolveStyleId("a", name);
    this.styleIds.put(styleIndex, id);
    String idRefs = style.getStyleSheet().getAliasString(style, false);
    if (Checks.hasText(idRefs)) {
      String[] refs = StringUtils2.splitOnChar(idRefs, ',');
      int length = refs.length;
      // Each comma-separated alias is cleaned in place, from last to first, with the style's own
      // id as its fallback prefix.
      while (--length >= 0)
        refs[length] = resolveStyleId(id, refs[length]);
      this.styleValues.put(styleIndex, refs);
    }
  }

  private String resolveStyleId(String prefix, String name) {
    String cleaned = INVALID_ID_PATTERN.replaceAll(name, "");
    if (StringUtils2.equals(cleaned, ""))
      cleaned = prefix;
    String unique = makeUniqueId(cleaned);
    this.usedIds.add(unique);
    return unique;
  }

  private String makeUniqueId(String styleId) {
    Checks.checkNotNull(styleId, "styleId");
    String id = styleId;
    int i = 0;
    while (this.usedIds.contains(id)) {
      id = styleId + i;
      i++;
    }
    return id;
  }

  String getClassName(int i) {
    return (String) this.styleIds.get(i);
  }

  String[] getAliases(int i) {
    return (String[]) this.styleValues.get(i);
  }
}
