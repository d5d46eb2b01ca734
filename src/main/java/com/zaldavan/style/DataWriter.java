package com.zaldavan.style;

/**
 * How revisions are shown when the document is laid out: the effect of each of the five revision
 * kinds, the color index of revision marks and the scale of the revision balloons. Every setter
 * records a change, which checkChanged reports.
 */
public class DataWriter implements Cloneable {
  private boolean modified;
  private boolean disabled;
  private boolean visible = true;
  private boolean editable = true;
  private LevelRule firstRule = LevelRule.FIRST;
  private LevelRule secondRule = LevelRule.SECOND;
  private LevelRule thirdRule = LevelRule.THIRD;
  private LevelRule fourthRule = LevelRule.FOURTH;
  private LevelRule fifthRule = LevelRule.FIFTH;
  /**
   * Default colour index; it takes part in the palette or ARGB reading described on getColorIndex.
   */
  private int colorIndex = 11;
  private float scale = 0.576F;

  DataWriter copy() {
    try {
      // A shallow copy: the copy shares the same LevelRule objects and keeps the current modified
      // flag.
      return (DataWriter)clone();
    } catch (CloneNotSupportedException ex) {
      // This class implements Cloneable, so clone does not throw here.
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Passing true clears the flag, so the next call reports only changes made after this one.
   */
  boolean checkChanged(boolean reset) {
    // Passing false only reads the flag, so several callers can check without consuming the
    // change.
    boolean result = modified;
    if (reset)
      modified = false;
    return result;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean value) {
    // Set even when the new value equals the old one, so any setter call counts as a change.
    modified = true;
    disabled = value;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean value) {
    modified = true;
    visible = value;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean value) {
    modified = true;
    editable = value;
  }

  LevelRule getFirstRule() {
    return firstRule;
  }

  LevelRule getSecondRule() {
    return secondRule;
  }

  LevelRule getThirdRule() {
    return thirdRule;
  }

  LevelRule getFourthRule() {
    return fourthRule;
  }

  LevelRule getFifthRule() {
    return fifthRule;
  }

  /**
   * A palette index, or an ARGB value when it has alpha bits (see ShadingPalette.resolveColor).
   */
  public int getColorIndex() {
    return colorIndex;
  }

  public void setColorIndex(int value) {
    modified = true;
    colorIndex = value;
  }

  public float getScale() {
    return scale;
  }

  public void setScale(float value) {
    modified = true;
    scale = value;
  }
}
