/*
 * A form field whose result, switch kinds and field-argument and switch accessors are all handed
 * to FieldResultHelper. Only the first argument is read and written directly through the parsed
 * field code.
 */
package com.zaldavan.style;

public class FormField extends FieldBase implements ResultProvider {
    @Override
    FieldResult resolveResult() throws Exception {
        // Builds the result through the helper instead of the dispatch lookup that FieldBase uses.
        return FieldResultHelper.createResult(this);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String key) {
        return FieldResultHelper.mapSwitchKind(key);
    }

    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int argumentCount) {
        // Gives 0 for every argument count.
        return 0;
    }

    public String getFirstArgument() throws Exception {
        // getFieldCode parses the field code first when it has not been parsed yet.
        return getFieldCode().getArgumentText(0);
    }

    public void setFirstArgument(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    public String getFieldArgument() throws Exception {
        return FieldResultHelper.getFieldArgument(this);
    }

    public void setFieldArgument(String value) throws Exception {
        FieldResultHelper.setFieldArgument(this, value);
    }

    public String getSeparatorSwitch() throws Exception {
        return FieldResultHelper.getSeparatorSwitch(this);
    }

    public void setSeparatorSwitch(String value) throws Exception {
        FieldResultHelper.setSeparatorSwitch(this, value);
    }

    public boolean hasOutlineSwitch() throws Exception {
        return FieldResultHelper.hasOutlineSwitch(this);
    }

    public void setOutlineSwitch(boolean value) throws Exception {
        FieldResultHelper.setOutlineSwitch(this, value);
    }
}
