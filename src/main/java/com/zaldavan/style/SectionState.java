/*
 * Mutable holder for one section's state, with two ValueList slots, an offset and three flags set
 * through plain accessors; linked and dirty have setters only.
 */
package com.zaldavan.style;

import imaging.ValueList;

class SectionState {

  private ValueList primary;
  private ValueList secondary;
  private boolean linked;
  private boolean dirty;
  private long offset;
  private boolean locked;

  ValueList getPrimary() { return primary; }
  void setPrimary(ValueList primary) { this.primary = primary; }
  ValueList getSecondary() { return secondary; }
  void setSecondary(ValueList secondary) { this.secondary = secondary; }
  void setLinked(boolean linked) { this.linked = linked; }
  void setDirty(boolean dirty) { this.dirty = dirty; }
  long getOffset() { return offset; }
  void setOffset(long offset) { this.offset = offset; }
  boolean isLocked() { return locked; }
  void setLocked(boolean locked) { this.locked = locked; }
}
