package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Provides an object model to represent the STRINGFILTER field.
 */
public class TextFilterElement extends FieldBase implements ResultProvider {
    /**
     * Mapping between property names and indexes.
     */
    private static final AttributeIndex filterKeys = new AttributeIndex("\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u");

    /**
     * Gets the first parameter text.
     */
    public String getFirstValue() throws Exception
    {
        return getFieldCode().getArgumentText(0);
    }

    /**
     * Sets the first parameter text.
     */
    public void setFirstValue(String value) throws Exception
    {
        getFieldCode().setArgument(0,value);
    }

    /**
     * Gets the second parameter text.
     */
    public String getSecondValue() throws Exception
    {
        return getFieldCode().getArgumentText(1);
    }

    /**
     * Sets the second parameter text.
     */
    public void setSecondValue(String value) throws Exception
    {
        getFieldCode().setArgument(1,value);
    }

    /**
     * Gets the third parameter text.
     */
    public String getThirdValue() throws Exception
    {
        return getFieldCode().getArgumentText(2);
    }

    /**
     * Sets the third parameter text.
     */
    public void setThirdValue(String value) throws Exception
    {
        getFieldCode().setArgument(2, value);
    }

    /**
     * Gets whether the "\\a" switch is set.
     */
    public boolean isAllowAscii() throws Exception
    {
        return getFieldCode().hasSwitch("\\a");
    }

    /**
     * Sets the "\\a" switch.
     */
    public void setAllowAscii(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\a", value);
    }

    /**
     * Gets whether the "\\b" switch is set.
     */
    public boolean isAllowBreak() throws Exception
    {
        return getFieldCode().hasSwitch("\\b");
    }

    /**
     * Sets the "\\b" switch.
     */
    public void setAllowBreak(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\b", value);
    }

    /**
     * Gets whether the "\\d" switch is set.
     */
    public boolean isAllowDigits() throws Exception
    {
        return getFieldCode().hasSwitch("\\d");
    }

    /**
     * Sets the "\\d" switch.
     */
    public void setAllowDigits(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\d", value);
    }

    /**
     * Gets whether the "\\h" switch is set.
     */
    public boolean isAllowHeading() throws Exception
    {
        return getFieldCode().hasSwitch("\\h");
    }

    /**
     * Sets the "\\h" switch.
     */
    public void setAllowHeading(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\h", value);
    }

    /**
     * Gets whether the "\\p" switch is set.
     */
    public boolean isAllowPrefix() throws Exception
    {
        return getFieldCode().hasSwitch("\\p");
    }

    /**
     * Sets the "\\p" switch.
     */
    public void setAllowPrefix(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\p", value);
    }

    /**
     * Gets whether the "\\r" switch is set.
     */
    public boolean isAllowReturn() throws Exception
    {
        return getFieldCode().hasSwitch("\\r");
    }

    /**
     * Sets the "\\r" switch.
     */
    public void setAllowReturn(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\r", value);
    }

    /**
     * Gets whether the "\\t" switch is set.
     */
    public boolean isAllowTab() throws Exception
    {
        return getFieldCode().hasSwitch("\\t");
    }

    /**
     * Sets the "\\t" switch.
     */
    public void setAllowTab(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\t", value);
    }

    /**
     * Gets whether the "\\u" switch is set.
     */
    public boolean isAllowUnderline() throws Exception
    {
        return getFieldCode().hasSwitch("\\u");
    }

    /**
     * Sets the "\\u" switch.
     */
    public void setAllowUnderline(boolean value) throws Exception
    {
        getFieldCode().setSwitchBoolean("\\u", value);
    }


    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifySwitch(String name)
    {
        // All eight keys give 2 here, although their accessors read them as flags.
        switch (filterKeys.indexOf(name))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return 2;
            default:
                return 0;
        }
    }
    /**
     * @deprecated Do not use. Reserved.
     */
    @Override
    @Unstable
    @Deprecated
    public int classifyArgument(int index)
    {
        return 0;
    }
}
