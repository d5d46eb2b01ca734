package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

/**
 * Provides an object model to represent the PAGE field.
 */
public class PageNumberElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex pageKeys = new AttributeIndex("\\h", "\\l", "\\s", "\\u");

    /**
     * Creates result renderer for the field.
     *
     * @return Date field renderer.
     */
    @Override
    FieldResult resolveResult() {
        // The field renders the context's current date, not a page number.
        return new TextFieldResult(this, new DateNode(getContext().getNow()));
    }

    /**
     * Gets displayed value of the field.
     *
     * @return Date format pattern.
     */
    @Override
    String getDefaultSwitch() {
        // The display name is the date format pattern, in line with the date result.
        return NumberFormat2.dateFormatPattern();
    }

    /**
     * Gets whether the "\\h" switch is set.
     */
    public boolean isShowHeader() throws Exception {
        return getFieldCode().hasSwitch("\\h");
    }

    /**
     * Sets the "\\h" switch.
     */
    public void setShowHeader(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\h", value);
    }

    /**
     * Gets whether the "\\l" switch is set.
     */
    public boolean isShowLabel() throws Exception {
        return getFieldCode().hasSwitch("\\l");
    }

    /**
     * Sets the "\\l" switch.
     */
    public void setShowLabel(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\l", value);
    }

    /**
     * Gets whether the "\\s" switch is set.
     */
    public boolean isShowSummary() throws Exception {
        return getFieldCode().hasSwitch("\\s");
    }

    /**
     * Sets the "\\s" switch.
     */
    public void setShowSummary(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\s", value);
    }

    /**
     * Gets whether the "\\u" switch is set.
     */
    public boolean isShowTotal() throws Exception {
        return getFieldCode().hasSwitch("\\u");
    }

    /**
     * Sets the "\\u" switch.
     */
    public void setShowTotal(boolean value) throws Exception {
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
        // All four switches are flag switches and give 1; unknown names give 0.
        switch (pageKeys.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 1;
            default:
                return 0;
        }
    }
}
