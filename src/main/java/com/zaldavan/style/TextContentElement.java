package com.zaldavan.style;

public class TextContentElement extends FieldBase {
    /**
     * Uses positional value 0, not a named key.
     */
    public String getText() throws Exception {
        return values().getText(0);
    }
    
    public void setText(String value) throws Exception {
        values().setText(0, value);
    }
}
