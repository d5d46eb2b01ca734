package com.zaldavan.style;

import imaging.AttributeIndex;

public class KeyedTextField extends FieldBase implements ResultProvider {
    /**
     * All six keys map to the same kind, so their order here does not change classifySwitch.
     */
    private static final AttributeIndex keyIndex = new AttributeIndex(new String[]{"\\d", "\\l", "\\r", "\\u", "\\x", "\\y"});

    public String getTextD() throws Exception {
        return getFieldCode().getSwitchText("\\d");
    }

    /**
     * Goes through the double-parsing setter, as do the five setters below; AddressBlockField's \c
     * uses the integer one instead.
     */
    public void setTextD(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\d", value);
    }

    public String getTextL() throws Exception {
        return getFieldCode().getSwitchText("\\l");
    }

    public void setTextL(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\l", value);
    }

    public String getTextR() throws Exception {
        return getFieldCode().getSwitchText("\\r");
    }

    public void setTextR(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\r", value);
    }

    public String getTextU() throws Exception {
        return getFieldCode().getSwitchText("\\u");
    }

    public void setTextU(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\u", value);
    }

    public String getTextX() throws Exception {
        return getFieldCode().getSwitchText("\\x");
    }

    public void setTextX(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\x", value);
    }

    public String getTextY() throws Exception {
        return getFieldCode().getSwitchText("\\y");
    }

    public void setTextY(String value) throws Exception {
        getFieldCode().setSwitchParsedDouble("\\y", value);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String key) {
        // Example: "\x" sits at index 4 and gets 2; any index other than 0 to 5 gets 0.
        switch (keyIndex.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int argumentCount) {
        // Gives 0 for every argument count.
        return 0;
    }
}
