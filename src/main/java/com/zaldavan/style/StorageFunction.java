/*
 * Hands result building, switch kinds and all three accessor pairs to FieldResultHelper, and keeps
 * no state of its own.
 */
package com.zaldavan.style;

public class StorageFunction extends FieldBase implements ResultProvider {

  @Override
  FieldResult resolveResult() throws Exception {
    return FieldResultHelper.createResult(this);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String switchName) {
    return FieldResultHelper.mapSwitchKind(switchName);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int switchIndex) {
    // Every argument index has kind 0.
    return 0;
  }

  public String getStoredText() throws Exception {
    return FieldResultHelper.getFieldArgument(this);
  }

  public void setStoredText(String text) throws Exception {
    FieldResultHelper.setFieldArgument(this, text);
  }

  /**
   * The flag and the extra text are read through the helper's outline-switch and separator-switch
   * calls, and their setters write through the matching set calls.
   */
  public boolean isStoredFlag() throws Exception {
    return FieldResultHelper.hasOutlineSwitch(this);
  }

  public void setStoredFlag(boolean flag) throws Exception {
    FieldResultHelper.setOutlineSwitch(this, flag);
  }

  public String getStoredExtra() throws Exception {
    return FieldResultHelper.getSeparatorSwitch(this);
  }

  public void setStoredExtra(String text) throws Exception {
    FieldResultHelper.setSeparatorSwitch(this, text);
  }
}
