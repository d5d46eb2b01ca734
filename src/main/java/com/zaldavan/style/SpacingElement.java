/*
 * Exposes a field's first argument and the texts of its \s and \t switches as properties, reading
 * and writing them through the field code. classifySwitch reports 2 for both switches and 0 for
 * any other name, and every argument is classified as 0.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class SpacingElement extends FieldBase implements ResultProvider {
    /**
     * The key order sets \s at index 0 and \t at index 1, and both indexes map to 2 in
     * classifySwitch.
     */
    private static final AttributeIndex keys = new AttributeIndex("\\s", "\\t");

    public String getText() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setText(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    /**
     * The switch text is returned as stored and is not converted to a number.
     */
    public String getSpacing() throws Exception {
        return getFieldCode().getSwitchText("\\s");
    }

    public void setSpacing(String value) throws Exception {
        getFieldCode().setSwitchText("\\s", value);
    }

    public String getTrailing() throws Exception {
        return getFieldCode().getSwitchText("\\t");
    }

    public void setTrailing(String value) throws Exception {
        getFieldCode().setSwitchText("\\t", value);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        // Indexes 0 and 1 share one branch, so both switches are classified alike; any other index
        // returns 0.
        switch (keys.indexOf(name)) {
            case 0:
            case 1:
                return 2;

            default:
                return 0;
        }
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(
            int index) {
        return 0;
    }
}
