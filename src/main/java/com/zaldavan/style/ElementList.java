/*
 * Keeps resource references in one list filled through ListUtils; getItems returns that same list,
 * so callers see and change it directly.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class ElementList {
  private ArrayList items;

  ElementList() {
    this.items = new ArrayList();
  }

  void add(ResourceRef element) {
    ListUtils.addAndGetIndex(this.items, element);
  }

  ArrayList getItems() {
    return this.items;
  }
}
