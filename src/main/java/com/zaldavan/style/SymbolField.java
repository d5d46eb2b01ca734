/*
 * A symbol field with the single switch \s. Its source range comes from FieldValues.resolveValue,
 * and its symbol character is the first character of the \s text, taken by
 * FieldValues.firstCharOf.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class SymbolField extends FieldBase implements ResultProvider {
    /**
     * One key, so \s is index 0.
     */
    private static final AttributeIndex keyIndex = new AttributeIndex(new String[]{"\\s"});

    @Override
    ListItemSource getSourceRange() throws Exception {
        return FieldValues.resolveValue(this);
    }

    public String getSymbolText() throws Exception {
        return getFieldCode().getSwitchText("\\s");
    }

    public void setSymbolText(String value) throws Exception {
        getFieldCode().setSwitchText("\\s", value);
    }

    char getSymbolChar() throws Exception {
        return FieldValues.firstCharOf(getSymbolText());
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String key) {
        // \s gets 2; any other key gets 0.
        switch (keyIndex.indexOf(key)) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int argumentCount) {
        return 0;
    }
}
