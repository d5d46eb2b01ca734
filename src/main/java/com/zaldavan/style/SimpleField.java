package com.zaldavan.style;

public class SimpleField extends FieldBase {
  @Override
  FieldResult resolveResult() {
    // Always produces the builder's default formatted text, with no field arguments.
    FieldValueBuilder builder = this.getDocument().getBuilder();
    String text = builder.formatDefault();
    return new TextFieldResult(this, text);
  }
}
