package com.zaldavan.style;

/**
 * Field with a single text argument.
 */
public class SimpleField2 extends FieldBase {

    /** Returns the text of this field. */
    public String getText() throws Exception {
    	// Returns the first argument, at index 0.
    	return getFieldCode().getArgumentText(0);
    }

    /**
     * Sets the text of this field.
     * @param text  the field text
     * @updates this
     * @ensures this.getText() == text
     * @throws Exception 
     */
    public void setText(String text) throws Exception {
    	getFieldCode().setArgument(0, text);
    }
}
