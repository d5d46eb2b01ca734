/*
 * Exposes two text values in arguments 0 and 1, a selected flag as the presence of \!, and a group
 * name in the \c switch. Each setter writes back to the field code.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class RadioButtonAction extends FieldBase implements ResultProvider {
    /**
     * The order of ids here fixes the numbers that classifySwitch switches on.
     */
    private static final AttributeIndex keys = new AttributeIndex("\\!", "\\c"); //$NON-NLS-2$

    public String getFirstValue() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setFirstValue(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getSecondValue() throws Exception {
        return getFieldCode().getArgumentText(1);
    }

    public void setSecondValue(String value) throws Exception {
        getFieldCode().setArgument(1, value);
    }

    public boolean isSelected() throws Exception {
        return getFieldCode().hasSwitch("\\!"); //$NON-NLS-1$
    }

    public void setSelected(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\!", value); //$NON-NLS-1$
    }

    public String getGroupName() throws Exception {
        return getFieldCode().getSwitchText("\\c"); //$NON-NLS-1$
    }

    public void setGroupName(String value) throws Exception {
        getFieldCode().setSwitchText("\\c", value); //$NON-NLS-1$
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // \!, the flag switch, gives 1; \c, the text switch, gives 2; any other id gives 0, as
        // does every argument position below.
        switch (keys.indexOf(id)) {
        case 0:
            return 1;
        case 1:
            return 2;
        }
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public int classifyArgument(int align) {
        return 0;
    }
}
