/*
 * Resolves style inheritance across a NodeCollection. Each style whose next index names another
 * style in the collection gets that base's character and paragraph properties merged in. Bases are
 * resolved first by recursion, and a visited map stops a style from being merged twice.
 */
package com.zaldavan.style;

import java.util.HashMap;

class ChainResolver {
  private NodeCollection source;
  private HashMap visited = new HashMap();

  ChainResolver(NodeCollection source) {
    this.source = source;
  }

  void relinkAll() throws Exception {
    for (int i = 0; i < source.getCount(); i++) {
      ListNode2 current = source.getAt(i);
      linkStyle(current);
    }
  }

  private static ListNode2 copyStyle(ListNode2 source) throws Exception {
    ListNode2 target = ListNode2.createStyleOfType(source.getType());
    target.setCharProps(source.getCharPropsFor(0));
    target.setParagraphProps(source.getParagraphPropsFor(0));
    return target;
  }

  private void linkStyle(ListNode2 current) throws Exception {
    int basedOn = current.getNextIndex();
    // 4095 means the style names no base; a style that names itself is skipped as well.
    if (basedOn == 4095) {
      return;
    }
    if (basedOn == current.getIndexValue()) {
      return;
    }
    if (isVisited(current)) {
      return;
    }
    ListNode2 base = source.findByIndex(basedOn, 4095);
    if (base == null) {
      return;
    }
    // The base is resolved first, so the copy below already holds what the base inherited.
    if (!isVisited(base)) {
      linkStyle(base);
    }
    // copyStyle builds a fresh style of the base's type from its properties at index 0, so the
    // merge reads a separate object.
    ListNode2 copy = copyStyle(base);
    current.getCharProps().mergeExcept(copy.getCharProps(), 50);
    current.getParagraphProps().mergeExcept(copy.getParagraphProps(), 1000);
    // The style is marked only after the merge, so relinkAll's own later visit to a style already
    // reached by recursion returns early.
    visited.put(current, null);
  }

  private boolean isVisited(ListNode2 source) {
    return visited.containsKey(source);
  }
}
