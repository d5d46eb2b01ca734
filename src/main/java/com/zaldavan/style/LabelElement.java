package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Provides an object model to represent the LABEL field.
 */
public class LabelElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex labelKeys = new AttributeIndex("\\l", "\\f", "\\m");

    /**
     * Gets the value of the "\\l" switch.
     *
     * @return Label value.
     * @throws Exception An unexpected error occurred.
     */
    public String getLabel() throws Exception {
        return getFieldCode().getText("\\l");
    }

    /**
     * Sets the value of the "\\l" switch.
     *
     * @param value Label value.
     * @throws Exception An unexpected error occurred.
     */
    public void setLabel(String value) throws Exception {
        getFieldCode().setText("\\l", value);
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int index) {
        return 0;
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        // All three switches, \l, \f and \m, are text switches and give 2; unknown names give 0.
        switch (labelKeys.indexOf(name)) {
            case 0:
            case 1:
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
