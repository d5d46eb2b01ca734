/*
 * Holds the arguments and the on/off and font switches of a field code, with nothing rendered
 * here. Each getter and setter reads or rewrites the field code from getFieldCode() directly, so
 * no value is cached in the object. Positional arguments 0 to 2 are exposed as first, second and
 * third. Eight switches are flags, tested by presence and set with setSwitchBoolean, while \f
 * carries text. classifySwitch sorts a switch name into these two groups, using the order of
 * SWITCHES.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class FormattedField extends FieldBase implements ResultProvider {
  /**
   * The order matters: classifySwitch maps the first eight positions (the flag switches) to 1 and
   * position 8 (\f) to 2, so reordering or inserting names changes the classification.
   */
  private static final AttributeIndex SWITCHES = new AttributeIndex("\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f");

  /**
   * Returns the text of argument 0 of the field code. Like the other accessors, it reads the
   * current code on each call.
   */
  public String getFirstArg() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setFirstArg(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }

  public String getSecondArg() throws Exception {
    return this.getFieldCode().getArgumentText(1);
  }

  public void setSecondArg(String value) throws Exception {
    this.getFieldCode().setArgument(1, value);
  }

  public String getThirdArg() throws Exception {
    return this.getFieldCode().getArgumentText(2);
  }

  public void setThirdArg(String value) throws Exception {
    this.getFieldCode().setArgument(2, value);
  }

  /**
   * A flag switch counts as set when it is present at all; it takes no value.
   */
  public boolean isAlpha() throws Exception {
    return this.getFieldCode().hasSwitch("\\a");
  }

  public void setAlpha(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\a", value);
  }

  public boolean isBold() throws Exception {
    return this.getFieldCode().hasSwitch("\\b");
  }

  public void setBold(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\b", value);
  }

  public boolean isDigit() throws Exception {
    return this.getFieldCode().hasSwitch("\\d");
  }

  public void setDigit(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\d", value);
  }

  /**
   * \f is the only switch here that carries text, so it uses getSwitchText rather than hasSwitch.
   */
  public String getFont() throws Exception {
    return this.getFieldCode().getSwitchText("\\f");
  }

  public void setFont(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\f", value);
  }

  public boolean isHidden() throws Exception {
    return this.getFieldCode().hasSwitch("\\h");
  }

  public void setHidden(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\h", value);
  }

  public boolean isPrint() throws Exception {
    return this.getFieldCode().hasSwitch("\\p");
  }

  public void setPrint(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\p", value);
  }

  public boolean isReverse() throws Exception {
    return this.getFieldCode().hasSwitch("\\r");
  }

  public void setReverse(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\r", value);
  }

  public boolean isTab() throws Exception {
    return this.getFieldCode().hasSwitch("\\t");
  }

  public void setTab(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\t", value);
  }

  public boolean isUpper() throws Exception {
    return this.getFieldCode().hasSwitch("\\u");
  }

  public void setUpper(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\u", value);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String value) {
    // Example: "\h" is at index 3 and gives 1, "\f" is at index 8 and gives 2, and a name not in
    // SWITCHES, such as "\z", falls to default and gives 0.
    switch(SWITCHES.indexOf(value)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        return 1;
      case 8:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int value) {
    // Every argument position gets 0, whatever index is passed.
    return 0;
  }
}
