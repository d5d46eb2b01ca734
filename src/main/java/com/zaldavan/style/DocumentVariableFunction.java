/*
 * Outputs the text found under the name in argument 0, looked up in the map returned by the
 * context's getFonts(). It returns an error text when no name is given.
 */
package com.zaldavan.style;

import imaging.Checks;

public class DocumentVariableFunction extends FieldBase {

  @Override
  FieldResult resolveResult() throws Exception {

    if (!Checks.hasText(this.getVariableName())) {
      return new ValueRenderer(this, "Error! Document Variable not defined.");
    }

    Context context = getContext();

    String variableText = context.getFonts().get(this.getVariableName());

    // A name with no entry gives empty text, not an error.
    if (variableText == null) {
      variableText = "";
    }

    return new TextFieldResult(this, variableText);
  }

  public String getVariableName() throws Exception {
    return getFieldCode().getArgumentText(0);
  }

  public void setVariableName(String text) throws Exception {
    getFieldCode().setArgument(0, text);
  }
}
