package com.zaldavan.style;

import imaging.AttributeIndex;

public class EnclosureElement extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\b", "\\u", "\\f");

    public String getText() throws Exception {
        return values().getText(0);
    }

    public void setText(String value) throws Exception {
        values().setText(0, value);
    }

    public boolean isBorderEnabled() throws Exception {
        return values().isSet("\\b");
    }

    public void setBorderEnabled(boolean value) throws Exception {
        values().setFlag("\\b", value);
    }

    public String getFillColor() throws Exception {
        return values().getText("\\f");
    }

    public void setFillColor(String value) throws Exception {
        values().setText("\\f", value);
    }

    public boolean isStrikeout() throws Exception {
        return values().isSet("\\u");
    }

    public void setStrikeout(boolean value) throws Exception {
        values().setFlag("\\u", value);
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
        return 0;
    }
}
