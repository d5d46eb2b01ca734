package com.zaldavan.style;

public class DocumentInfoFunction extends FieldBase {

  @Override
  FieldResult resolveResult() {

    Context context = getContext();

    // Outputs the number of built-in properties, not any property value.
    IntValue value = new IntValue(context.getBuiltInProperties().getCount());

    return new TextFieldResult(this, value);
  }
}
