/*
 * Exposes a field code as a check box: argument 0 is the value, the \c switch text is a field
 * name, and the checked state is whether the \d switch is present. Each setter writes straight
 * back to the field code.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class CheckBoxAction extends FieldBase implements ResultProvider {
    private static final AttributeIndex keys = new AttributeIndex("\\c", "\\d"); //$NON-NLS-2$

    public String getValue() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    public void setValue(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getFieldName() throws Exception {
        return getFieldCode().getSwitchText("\\c"); //$NON-NLS-1$
    }

    public void setFieldName(String value) throws Exception {
        getFieldCode().setSwitchText("\\c", value); //$NON-NLS-1$
    }

    public boolean isChecked() throws Exception {
        return getFieldCode().hasSwitch("\\d"); //$NON-NLS-1$
    }

    public void setChecked(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\d", value); //$NON-NLS-1$
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // The flag switch \d gives 1, the text switch \c gives 2, and any other id gives 0. Every
        // argument position below gives 0.
        switch (keys.indexOf(id)) {
        case 0:
            return 2;
        case 1:
            return 1;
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
