/*
 * Exposes a PageSetup's pages as indexed attributes for a CellBorders3. create registers each
 * given index as a key mapping to itself, and getAttribute collects a page's parts through
 * ShapeBuilder3. getAttributeValue returns null.
 */
package com.zaldavan.style;

import imaging.SortedArrayMap;

class IndexedValueSource implements AttributeHolder {
  private PageSetup source;
  private SortedArrayMap keyMap;

  private IndexedValueSource(PageSetup source, SortedArrayMap keyMap) {
    this.source = source;
    this.keyMap = keyMap;
  }

  static CellBorders3 create(PageSetup source, int... indexes) {
    SortedArrayMap map = new SortedArrayMap<>();
    for (int i : indexes) {
      map.put(Integer.valueOf(i), Integer.valueOf(i));
    }
    return new CellBorders3(new IndexedValueSource(source, map));
  }

  @Override
  public Object getAttribute(int index) throws Exception {
    return ShapeBuilder3.collectParts(this.source.getPages().getPage(index));
  }

  @Override
  public Object getAttributeValue(int index) {
    return null;
  }

  @Override
  public void setAttribute(int index, Object value) {}

  @Override
  public SortedArrayMap getAttributeMap() {
    return this.keyMap;
  }
}
