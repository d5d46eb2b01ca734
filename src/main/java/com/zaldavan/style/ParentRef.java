/*
 * Wraps a field to report whether a named bookmark is found from it, and the default style of its
 * start's ancestor of kind 7, or null when there is none.
 */
package com.zaldavan.style;

class ParentRef {
  private FieldBase owner;

  ParentRef(FieldBase owner) {
    this.owner = owner;
  }

  boolean hasField(String tag) throws Exception {
    return BookmarkUtils.findBookmark(getOwner(), tag) != null;
  }

  FieldBase getOwner() {
    return owner;
  }

  Block2 getStyle() {
    return getFontEntry() != null ? getFontEntry().getDefaultStyle() : null;
  }

  StyledNode getFontEntry() {
    return (StyledNode) owner.getStart().getAncestor(7);
  }
}
