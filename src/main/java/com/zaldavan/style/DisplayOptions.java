package com.zaldavan.style;

/**
 * Display settings with visibility and lock flags that track whether they were modified.
 */
public class DisplayOptions implements Cloneable {
  private DataWriter settings;
  private boolean modified;
  private boolean visible;
  private boolean locked;

  /**
   * Visible and locked both start false, and no change is recorded until a setter runs.
   */
  DisplayOptions() {
    settings = new DataWriter();
  }

  /**
   * The clone is shallow, so settings is replaced with its own copy. Without this, both instances
   * would share one writer.
   */
  DisplayOptions copy() {
    DisplayOptions result = (DisplayOptions)cloneInstance();
    result.settings = settings.copy();
    return result;
  }

  public DataWriter getPaletteSettings() {
    return settings;
  }

  /**
   * Entity is visible in the object model hierarchy.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Entity is visible in the object model hierarchy.
   */
  public void setVisible(boolean value) {
    // Each setter marks the options modified even when the value is unchanged.
    modified = true;
    visible = value;
  }

  /**
   * Entity is locked. Default value is false.
   */
  public boolean isUnderlined() {
    return locked;
  }

  /**
   * Entity is locked. Default value is false.
   */
  public void setUnderlined(boolean value) {
    modified = true;
    locked = value;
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

  protected Object cloneInstance() {
    try {
      return clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
