package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Provides an object model to represent the COMPLEXTEXTFIELD field.
 */
public class ComplexTextElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex textKeys = new AttributeIndex("\\n", "\\t", "\\y", "\\l", "\\f", "\\s", "\\p", "\\v", "\\m");

    /**
     * Gets the first parameter text.
     *
     * @return Text of the first parameter.
     * @throws Exception An unexpected error occurred.
     */
    public String getFirstText() throws Exception {
        return getFieldCode().getArgumentText(0);
    }

    /**
     * Sets the first parameter text.
     *
     * @param value Text to set.
     * @throws Exception An unexpected error occurred.
     */
    public void setFirstText(String value) throws Exception {
        getFieldCode().setArgument(0, value);
    }

    /**
     * Gets the value of the "\\l" switch.
     *
     * @return Label value.
     * @throws Exception An unexpected error occurred.
     */
    public String getLanguageId() throws Exception {
        return getFieldCode().getSwitchText("\\l");
    }

    /**
     * Sets the value of the "\\l" switch.
     *
     * @param value Label value.
     * @throws Exception An unexpected error occurred.
     */
    public void setLanguageId(String value) throws Exception {
        getFieldCode().setSwitchText("\\l", value);
    }

    /**
     * Gets the value of the "\\f" switch.
     *
     * @return Footer value.
     * @throws Exception An unexpected error occurred.
     */
    public String getFooter() throws Exception {
        return getFieldCode().getSwitchText("\\f");
    }

    /**
     * Sets the value of the "\\f" switch.
     *
     * @param value Footer value.
     * @throws Exception An unexpected error occurred.
     */
    public void setFooter(String value) throws Exception {
        getFieldCode().setSwitchText("\\f", value);
    }

    /**
     * Gets the value of the "\\s" switch.
     *
     * @return Subtitle value.
     * @throws Exception An unexpected error occurred.
     */
    public String getSubtitle() throws Exception {
        return getFieldCode().getSwitchText("\\s");
    }

    /**
     * Sets the value of the "\\s" switch.
     *
     * @param value Subtitle value to be used.
     * @throws Exception An unexpected error occurred.
     */
    public void setSubtitle(String value) throws Exception {
        getFieldCode().setSwitchText("\\s", value);
    }

    /**
     * Gets whether the "\\n" switch is set.
     *
     * @return true if the switch is set, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public boolean isShowName() throws Exception {
        return getFieldCode().hasSwitch("\\n");
    }

    /**
     * Sets the "\\n" switch.
     *
     * @param value true to set the switch, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public void setShowName(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\n", value);
    }

    /**
     * Gets whether the "\\t" switch is set.
     *
     * @return true if the switch is set, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public boolean isShowTitle() throws Exception {
        return getFieldCode().hasSwitch("\\t");
    }

    /**
     * Sets the "\\t" switch.
     *
     * @param value true to set the switch, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public void setShowTitle(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\t", value);
    }

    /**
     * Gets whether the "\\y" switch is set.
     *
     * @return true if the switch is set, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public boolean isShowYear() throws Exception {
        return getFieldCode().hasSwitch("\\y");
    }

    /**
     * Sets the "\\y" switch.
     *
     * @param value true to set the switch, false otherwise.
     * @throws Exception An unexpected error occurred.
     */
    public void setShowYear(boolean value) throws Exception {
        getFieldCode().setSwitchBoolean("\\y", value);
    }

    /**
     * Gets the value of the "\\p" switch.
     *
     * @return Prefix value.
     * @throws Exception An unexpected error occurred.
     */
    public String getPrefix() throws Exception {
        return getFieldCode().getSwitchText("\\p");
    }

    /**
     * Sets the value of the "\\p" switch.
     *
     * @param value Prefix value.
     * @throws Exception An unexpected error occurred.
     */
    public void setPrefix(String value) throws Exception {
        getFieldCode().setSwitchText("\\p", value);
    }

    /**
     * Gets the value of the "\\v" switch.
     *
     * @return Separator value.
     * @throws Exception An unexpected error occurred.
     */
    public String getVolumeNumber() throws Exception {
        return getFieldCode().getSwitchText("\\v");
    }

    /**
     * Sets the value of the "\\v" switch.
     *
     * @param value Separator value.
     * @throws Exception An unexpected error occurred.
     */
    public void setVolumeNumber(String value) throws Exception {
        getFieldCode().setSwitchText("\\v", value);
    }

    /**
     * Gets the value of the "\\m" switch.
     *
     * @return Message value.
     * @throws Exception An unexpected error occurred.
     */
    public String getMessage() throws Exception {
        return getFieldCode().getSwitchText("\\m");
    }

    /**
     * Sets the value of the "\\m" switch.
     *
     * @param value Message value.
     * @throws Exception An unexpected error occurred.
     */
    public void setMessage(String value) throws Exception {
        getFieldCode().setSwitchText("\\m", value);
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
        // \n, \t and \y are flag switches and give 1; the remaining six are text switches and give
        // 2; unknown names give 0.
        switch (textKeys.indexOf(name)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 2;
            default:
                return 0;
        }
    }
}
