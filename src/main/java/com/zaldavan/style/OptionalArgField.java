package com.zaldavan.style;

public class OptionalArgField extends FieldBase {
  /**
   * Applies the argument as a format only when it is present; otherwise the builder's default
   * output is used.
   */
  @Override
  FieldResult resolveResult() throws Exception {
    FieldValueBuilder builder = this.getDocument().getBuilder();
    if (this.getArg() != null) {
      builder.applyFormat(this.getArg());
    }

    return new TextFieldResult(this, builder.format());
  }

  public String getArg() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setArg(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }
}
