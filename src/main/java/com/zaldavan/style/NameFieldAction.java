/*
 * Reads and writes a name held in a field code. The first name is argument 0, while the last name,
 * suffix and title sit in the \l, \o and \t switches. The two required flags are the presence of
 * \m and \n. buildName combines the first and last names through UriUtils.appendFragment, and
 * classifySwitch reports a code for each known switch.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.UriUtils;

public class NameFieldAction extends FieldBase implements ResultProvider {

    /**
     * The order of ids here fixes the numbers that classifySwitch switches on.
     */
    private static final AttributeIndex keys = new AttributeIndex("\\m", "\\n", "\\l", "\\o", "\\t"); //$NON-NLS-1$

    String buildName() throws Exception {
        // The first name comes from argument 0 and the last name from the \l switch, not from a
        // second argument.
        return UriUtils.appendFragment(getFirstName(), getLastName());
    }

    public String getTitle() throws Exception {
        return getFieldCode().getSwitchText("\\t"); //$NON-NLS-1$
    }

    public void setTitle(String value) throws Exception {
        getFieldCode().setSwitchText("\\t", value); //$NON-NLS-1$
    }

    public String getFirstName() throws Exception {
        return getFieldCode().getArgumentTextOr(0, true);
    }

    public void setFirstName(String name) throws Exception {
        getFieldCode().setArgument(0, name);
    }

    public String getLastName() throws Exception {
        return getFieldCode().getSwitchText("\\l"); //$NON-NLS-1$
    }

    public void setLastName(String value) throws Exception {
        getFieldCode().setSwitchText("\\l", value); //$NON-NLS-1$
    }

    public boolean isFirstNameRequired() throws Exception {
        return getFieldCode().hasSwitch("\\m"); //$NON-NLS-1$
    }

    public void setFirstNameRequired(boolean required) throws Exception {
        getFieldCode().setSwitchBoolean("\\m", required); //$NON-NLS-1$
    }

    public boolean isLastNameRequired() throws Exception {
        return getFieldCode().hasSwitch("\\n"); //$NON-NLS-1$
    }

    public void setLastNameRequired(boolean required) throws Exception {
        getFieldCode().setSwitchBoolean("\\n", required); //$NON-NLS-1$
    }

    public String getSuffix() throws Exception {
        return getFieldCode().getSwitchText("\\o"); //$NON-NLS-1$
    }

    public void setSuffix(String value) throws Exception {
        getFieldCode().setSwitchText("\\o", value); //$NON-NLS-1$
    }

    @Unstable
    @Deprecated
    @Override
    public int classifySwitch(String id) {
        // \m and \n, the two flag switches, give 1. \l, \o and \t, the text switches, give 2.
        // Unknown ids give 0.
        switch (keys.indexOf(id)) {
        case 0:
        case 1:
            return 1;
        case 2:
        case 3:
        case 4:
            return 2;
        }
        return 0;
    }

    @Unstable
    @Deprecated
    @Override
    public int classifyArgument(int align) {
        // Every argument position gives 0.
        return 0;
    }
}
