/*
 * Immutable entry for BaselineShifter's stack. isInherited returns the constructor's baseline
 * flag, and getBaseline returns the matcher passed as inherited.
 */
package com.zaldavan.style;

class ShiftState {
  private boolean superscript;

  private PropertyMatcher inherited;

  private boolean baseline;

  ShiftState(boolean superscript, boolean baseline, PropertyMatcher inherited) {
    this.superscript = superscript;
    this.inherited = inherited;
    this.baseline = baseline;
  }

  boolean isSuperscript() {
    return this.superscript;
  }
  boolean isInherited() {
    return this.baseline;
  }

  PropertyMatcher getBaseline() {
    return this.inherited;
  }
}
