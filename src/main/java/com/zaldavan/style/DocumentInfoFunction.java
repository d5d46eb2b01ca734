package com.zaldavan.style;

public class DocumentInfoFunction extends FieldBase {

  @Override
  FieldResult resolveResult() {

    Context context = getContext();

    // Outputs the document's word count, the built-in Words property.
    IntValue value = new IntValue(context.getBuiltInProperties().getWords());

    return new TextFieldResult(this, value);
  }
}
