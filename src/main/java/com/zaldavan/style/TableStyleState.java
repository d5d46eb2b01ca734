/*
 * Holds state of nine flags, widths and heights, plus dirty and enabled markers and a title.
 * needsUpdate combines the dirty marker with the custom-width check. next returns a clone of this
 * state, and hasNext always reports false.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class TableStyleState extends StyleEntry3 implements Attribute2, Cloneable {
  private boolean dirty;
  private boolean enabled;
  private byte[] flags = new byte[9];
  private int[] widths = new int[9];
  private int[] heights = new int[9]; private String title = "";
  TableStyleState() {
    super("", DateTimeValue.MIN_VALUE);
  }
  boolean needsUpdate() {
    return (isDirty() || hasCustomWidths());
  }
  boolean hasCustomWidths() {
    // Widths count as custom only when enabled and some width differs from 23. The arrays start at
    // zero, so enabling without setting any widths already counts as custom.
    if (enabled) {
      for (int width : this.widths) {
        if (width != 23)
          return true; 
      } 
    } 
    return false;
  }
  boolean isDirty() {
    return this.dirty;
  }
  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
  boolean isEnabled() {
    return this.enabled;
  }
  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  /**
   * The getters return the live arrays, so callers change this state in place.
   */
  byte[] getFlags() {
    return this.flags;
  }
  int[] getWidths() {
    return this.widths;
  }
  int[] getHeights() {
    return this.heights;
  }
  /**
   * Numbered after the revision: the numbering was inserted (dirty) or changed (enabled).
   */
  boolean isNumbered() {
    return dirty || enabled;
  }
  /**
   * Numbered before the revision: a changed numbering that was not inserted by it.
   */
  boolean wasNumbered() {
    return enabled && !dirty;
  }
  String getTitle() {
    return this.title;
  }
  void setTitle(String title) {
    this.title = title;
  }
  @Override
  @Unstable @Deprecated
  public boolean hasNext() {
    return false;
  }
  @Override
  public Attribute2 next() {
    return (TableStyleState)cloneState();
  }

  protected Object cloneState() {
    // A CloneNotSupportedException is rethrown as IllegalStateException, so next need not declare
    // it.
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    } 
  }
}
