package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DateFactory;

/**
 * Specifies the display of the document's creation date and time.
 */
public class ReportDateElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex dateKeys = new AttributeIndex("\\h", "\\s", "\\u");

    /**
     * Creates result renderer for the field.
     *
     * @return Date and time field renderer.
     */
    @Override
    FieldResult resolveResult() {
        Context ctx=getContext();
        // The document's creation time is normalised before wrapping.
        DateNode timeNode=new DateNode(DateFactory.normalize(ctx.getBuiltInProperties().getCreatedTime()));
        return new TextFieldResult(this,timeNode);
    }

    /**
     * Gets whether the "\\h" switch is set.
     */
    public boolean isUseHours() throws Exception {
        return getFieldCode().hasSwitch("\\h");
    }

    /**
     * Sets the "\\h" switch.
     */
    public void setUseHours(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\h",value);
    }

    /**
     * Gets whether the "\\s" switch is set.
     */
    public boolean isUseSeconds() throws Exception {
        return getFieldCode().hasSwitch("\\s");
    }

    /**
     * Sets the "\\s" switch.
     */
    public void setUseSeconds(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\s",value);
    }

    /**
     * Gets whether the "\\u" switch is set.
     */
    public boolean isUseUnits() throws Exception {
        return getFieldCode().hasSwitch("\\u");
    }

    /**
     * Sets the "\\u" switch.
     */
    public void setUseUnits(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\u", value);
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int index) {
        return 0;
    }

    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name) {
        switch (dateKeys.indexOf(name)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }
}
