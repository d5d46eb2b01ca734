package com.zaldavan.style;

import imaging.AttributeIndex;

public class EnclosureElement extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\b", "\\u", "\\f");

    public String getText() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setText(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    /**
     * The border state is true only when the \b switch is present, and the setter adds or removes
     * it.
     */
    public boolean isBorderEnabled() throws Exception {
        return getFieldCode().hasSwitch("\\b");
    }

    public void setBorderEnabled(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\b", value);
    }

    /**
     * The fill colour is kept as the raw switch text and is not parsed here.
     */
    public String getFillColor() throws Exception {
        return getFieldCode().getSwitchText("\\f");
    }

    public void setFillColor(String value) throws Exception {
        getFieldCode().setSwitchText("\\f", value);
    }

    public boolean isStrikeout() throws Exception {
        return getFieldCode().hasSwitch("\\u");
    }

    public void setStrikeout(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\u", value);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        switch (keys.indexOf(name)) {
            case 0:
            case 1:
                return 1;

            case 2:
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
        // Every argument index is classified as 0, whatever its position.
        return 0;
    }
}
