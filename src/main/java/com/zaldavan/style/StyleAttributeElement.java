/*
 * Exposes a field whose \e switch works as a flag and whose \s switch carries text, with the
 * source range resolved through FieldValues.resolveValue. classifySwitch reports 1 for \e, 2 for
 * \s and 0 for anything else, and every argument is classified as 0.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class StyleAttributeElement extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\e", "\\s");

    @Override
    ListItemSource getSourceRange() throws Exception {
        return FieldValues.resolveValue(this);
    }

    public boolean isEnabled() throws Exception {
        return getFieldCode().hasSwitch("\\e");
    }

    public void setEnabled(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\e", value);
    }

    public String getSpacing() throws Exception {
        return getFieldCode().getSwitchText("\\s");
    }

    public void setSpacing(String value) throws Exception {
        getFieldCode().setSwitchText("\\s", value);
    }

    char getSpacingChar() throws Exception {
        // The spacing character is taken from the \s switch text by FieldValues.firstCharOf.
        return FieldValues.firstCharOf(getSpacing());
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        // Any index other than 0 or 1 falls out of the switch to the final return of 0.
        switch (keys.indexOf(name)) {
            case 0:
                return 1;

            case 1:
                return 2;
        }
        return 0;
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(
            int index) {
        return 0;
    }
}
