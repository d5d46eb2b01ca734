package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * The TC field: a table of contents entry, with its level (\l) and its type identifier (\f).
 */
class EntryField extends FieldBase implements ResultProvider {
    private static final AttributeIndex entryKeys = new AttributeIndex("\\f", "\\l", "\\n");

    /** The \l level; an entry without one is level 1. */
    int getLevel() throws Exception {
        int level = getFieldCode().getSwitchInt("\\l");
        return level < 0 ? 1 : level;
    }

    /** The \f type identifier; an entry without one is of type C. */
    String getIdentifier() throws Exception {
        return getFieldCode().hasSwitch("\\f") ? getFieldCode().getSwitchText("\\f") : "C";
    }

    @Override
    public int classifySwitch(String name) {
        // \f and \l carry text (2); \n, no page number, is a flag (1).
        switch (entryKeys.indexOf(name)) {
            case 0:
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int classifyArgument(int index) {
        return 0;
    }
}
