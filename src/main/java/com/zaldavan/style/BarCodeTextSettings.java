package com.zaldavan.style;

import imaging.AttributeIndex;

public class BarCodeTextSettings extends FieldBase implements ResultProvider {

  /**
   * The order of this list matters only to classifySwitch, which treats all seven positions alike.
   */
  private static final AttributeIndex ESCAPE_CODES = new AttributeIndex(
      "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u");

  /**
   * Arguments 0, 1 and 2 hold the first, second and third text.
   */
  public String getFirstText() throws Exception {
    return getFieldCode().getArgumentText(0);
  }

  public void setFirstText(String text) throws Exception {
    getFieldCode().setArgument(0, text);
  }

  public String getSecondText() throws Exception {
    return getFieldCode().getArgumentText(1);
  }

  public void setSecondText(String text) throws Exception {
    getFieldCode().setArgument(1, text);
  }

  public String getThirdText() throws Exception {
    return getFieldCode().getArgumentText(2);
  }

  public void setThirdText(String text) throws Exception {
    getFieldCode().setArgument(2, text);
  }

  /**
   * Each is* method returns true when its switch is present, and the matching setter writes that
   * state through setSwitchBoolean.
   */
  public boolean isBreakEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\b");
  }

  public void setBreakEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\b", enabled);
  }

  public boolean isDigitEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\d");
  }

  public void setDigitEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\d", enabled);
  }

  public boolean isHiddenEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\h");
  }

  public void setHiddenEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\h", enabled);
  }

  public boolean isPrintEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\p");
  }

  public void setPrintEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\p", enabled);
  }

  public boolean isRoundEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\r");
  }

  public void setRoundEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\r", enabled);
  }

  public boolean isTabEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\t");
  }

  public void setTabEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\t", enabled);
  }

  public boolean isUnderlineEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\u");
  }

  public void setUnderlineEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\u", enabled);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String switchName) {
    switch (ESCAPE_CODES.indexOf(switchName)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int switchIndex) {
    // Every argument index has kind 0.
    return 0;
  }
}
