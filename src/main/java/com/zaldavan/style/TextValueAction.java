/*
 * Exposes argument 0 of the field code as a readable and writable text value.
 */
package com.zaldavan.style;

public class TextValueAction extends FieldBase {
    public String getValue() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setValue(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }
}
