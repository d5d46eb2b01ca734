/*
 * Exposes only the text of argument 0, reading and writing it through the field code.
 */
package com.zaldavan.style;

public class TextContentElement extends FieldBase {
    public String getText() throws Exception {
        return getFieldCode().getArgumentText(0);
    }
    
    public void setText(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }
}
