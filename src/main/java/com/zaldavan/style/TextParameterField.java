/*
 * Field exposing argument 0 of its code as its one readable and writable value.
 */
package com.zaldavan.style;

public class TextParameterField extends FieldBase {
	public String getArgument() throws Exception {
		return getFieldCode().getArgumentText(0);
	}

	public void setArgument(String value) throws Exception {
		getFieldCode().setArgument(0, value);
	}
}
