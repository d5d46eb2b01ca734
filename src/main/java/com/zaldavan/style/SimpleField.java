package com.zaldavan.style;

public class SimpleField extends FieldBase {
  @Override
  FieldResult resolveResult() {
    // Always produces the name of the last author who saved the document, with no field arguments.
    Builder builder = this.getContext().getBuiltInProperties();
    String text = builder.getLastModifiedBy();
    return new TextFieldResult(this, text);
  }
}
