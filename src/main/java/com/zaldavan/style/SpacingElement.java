package com.zaldavan.style;

import imaging.AttributeIndex;

public class SpacingElement extends FieldBase implements ResultProvider {
    /**
     * Both keys hold text, so parseState reports 2 for either and 0 for any other name.
     */
    private static final AttributeIndex keys = new AttributeIndex("\\s", "\\t");

    /**
     * The main text is positional value 0, kept apart from the named "\\s" and "\\t" values.
     */
    public String getText() throws Exception {
        return values().getText(0);
    }

    public void setText(String value) throws Exception {
        values().setText(0, value);
    }

    public String getSpacing() throws Exception {
        return values().getText("\\s");
    }

    public void setSpacing(String value) throws Exception {
        values().setText("\\s", value);
    }

    public String getTrailing() throws Exception {
        return values().getText("\\t");
    }

    public void setTrailing(String value) throws Exception {
        values().setText("\\t", value);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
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
