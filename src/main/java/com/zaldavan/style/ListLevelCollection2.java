/*
 * Keeps list levels in an untyped ArrayList whose size is set by the list type: one level for type
 * 0 and nine for types 1 and 2. Each level is created with its index, the list is resized from the
 * end, and lookups by level are clamped to the last entry. copyWithContext rebuilds the list
 * against another document.
 */
package com.zaldavan.style;

import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered collection of list levels; the number of levels depends on the list type.
 */
public class ListLevelCollection2 implements Cloneable, Iterable<ListLevelStyle> {

  private ArrayList levels;

  ListLevelCollection2() {
    this.levels = new ArrayList();
  }

  ListLevelCollection2(Document2 document, int listType) {
    int length = levelCountForType(listType);
    this.levels = new ArrayList(length);
    for (int i = 0; i < length; ++i) {
      ListUtils.addAndGetIndex(levels, new ListLevelStyle(document, i));
    }
  }

  void addLevel(ListLevelStyle level) {
    ListUtils.addAndGetIndex(levels, level);
  }

  void resizeLevels(int newValue, Document2 document) {
    int length = levelCountForType(newValue);
    // Trims from the end first so lower levels keep their styles; going from type 1 to type 0
    // removes levels 8 down to 1.
    while (levels.size() > length) {
      levels.remove(levels.size() - 1);
    }
    while (levels.size() < length) {
      // Each new level's index is the current size, so appended levels continue the numbering: 1
      // through 8 when growing from one level to nine.
      addLevel(new ListLevelStyle(document, levels.size()));
    }
  }

  private static int levelCountForType(int listType) {
    switch (listType) {
      case 0:
        return 1;
      case 1:
      case 2:
        return 9;
      default:
        // Any type other than 0, 1 or 2 throws, both in the constructor and in resizeLevels.
        throw new IllegalStateException("Unknown list type.");
    }
  }

  @Override
  public Iterator iterator() {
    return levels.iterator();
  }

  ListLevelStyle getLevel(int level) {
    return getLevelAt(indexOf(level));
  }

  int indexOf(int level) {
    // Levels past the end map to the last one, so level 12 with nine levels gives index 8. On an
    // empty collection this gives -1, and getLevelAt then throws.
    return Math.min(level, getLevelCount() - 1);
  }

  ListLevelCollection2 copyWithContext(Document2 newDocument) throws Exception {
    ListLevelCollection2 result = (ListLevelCollection2)cloneCollection();
    // clone() is shallow, so the copy gets its own list here instead of sharing this one.
    result.levels = new ArrayList(levels.size());
    Iterator it = levels.iterator();
    while (it.hasNext()) {
      ListLevelStyle level = (ListLevelStyle)it.next();
      ListUtils.addAndGetIndex(result.levels, level.cloneFor(newDocument));
    }
    return result;
  }

  public ListLevelStyle getLevelAt(int index) {
    return (ListLevelStyle)levels.get(index);
  }

  public void setLevelAt(int i, ListLevelStyle value) {
    levels.set(i, value);
  }

  public int getLevelCount() {
    return levels.size();
  }

  protected Object cloneCollection() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
