package com.zaldavan.style;

public class OptionalArgField extends FieldBase {
  /**
   * Sets the document's keywords to the argument only when it is present; otherwise the
   * document's keywords are shown as they are.
   */
  @Override
  FieldResult resolveResult() throws Exception {
    Builder builder = this.getContext().getBuiltInProperties();
    if (this.getArg() != null) {
      builder.setKeywords(this.getArg());
    }

    return new TextFieldResult(this, builder.getKeywords());
  }

  public String getArg() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setArg(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }
}
