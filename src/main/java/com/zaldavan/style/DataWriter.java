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
  private int colorIndex = 11;
  private float scale = 0.576F;

  DataWriter copy() {
    try {
      return (DataWriter)clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Passing true clears the flag, so the next call reports only changes made after this one.
   */
  boolean checkChanged(boolean reset) {
    boolean result = modified;
    if (reset)
      modified = false;
    return result;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean value) {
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

  /**
   * Whether layout shows the final text (revisions accepted) rather than the original: the
   * visible flag, true by default.
   */
  boolean isFinal() {
    return visible;
  }

  /**
   * Whether paragraphs keep their own list formatting rather than the revised one: when layout
   * shows the final text (isFinal), as ListLabelFormatter numbers them.
   */
  boolean isCompatible() {
    return isFinal();
  }

  /**
   * Whether revision marks are shown at all: not disabled (as RenderContext2 enables the layout
   * palette from !isDisabled).
   */
  boolean isEnabled() {
    return !disabled;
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
