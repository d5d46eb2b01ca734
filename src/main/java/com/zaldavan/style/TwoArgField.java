/*
 * Reads and replaces a field code's first two positional arguments: index 0 as primary, index 1 as
 * secondary.
 */
package com.zaldavan.style;

public class TwoArgField extends FieldBase {
  public String getPrimary() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setPrimary(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }

  public String getSecondary() throws Exception {
    return this.getFieldCode().getArgumentText(1);
  }

  public void setSecondary(String value) throws Exception {
    this.getFieldCode().setArgument(1, value);
  }
}
