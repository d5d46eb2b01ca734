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
        return getFieldCode().getText(0);
    }

    /**
     * Sets the first parameter text.
     */
    public void setFirstValue(String value) throws Exception
    {
        getFieldCode().setText(0,value);
    }

    /**
     * Gets the second parameter text.
     */
    public String getSecondValue() throws Exception
    {
        return getFieldCode().getText(1);
    }

    /**
     * Sets the second parameter text.
     */
    public void setSecondValue(String value) throws Exception
    {
        getFieldCode().setText(1,value);
    }

    /**
     * Gets the third parameter text.
     */
    public String getThirdValue() throws Exception
    {
        return getFieldCode().getText(2);
    }

    /**
     * Sets the third parameter text.
     */
    public void setThirdValue(String value) throws Exception
    {
        getFieldCode().setText(2, value);
    }

    /**
     * Gets whether the "\\a" switch is set.
     */
    public boolean isAllowAscii() throws Exception
    {
        return getFieldCode().getFlag("\\a");
    }

    /**
     * Sets the "\\a" switch.
     */
    public void setAllowAscii(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\a", value);
    }

    /**
     * Gets whether the "\\b" switch is set.
     */
    public boolean isAllowBreak() throws Exception
    {
        return getFieldCode().getFlag("\\b");
    }

    /**
     * Sets the "\\b" switch.
     */
    public void setAllowBreak(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\b", value);
    }

    /**
     * Gets whether the "\\d" switch is set.
     */
    public boolean isAllowDigits() throws Exception
    {
        return getFieldCode().getFlag("\\d");
    }

    /**
     * Sets the "\\d" switch.
     */
    public void setAllowDigits(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\d", value);
    }

    /**
     * Gets whether the "\\h" switch is set.
     */
    public boolean isAllowHeading() throws Exception
    {
        return getFieldCode().getFlag("\\h");
    }

    /**
     * Sets the "\\h" switch.
     */
    public void setAllowHeading(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\h", value);
    }

    /**
     * Gets whether the "\\p" switch is set.
     */
    public boolean isAllowPrefix() throws Exception
    {
        return getFieldCode().getFlag("\\p");
    }

    /**
     * Sets the "\\p" switch.
     */
    public void setAllowPrefix(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\p", value);
    }

    /**
     * Gets whether the "\\r" switch is set.
     */
    public boolean isAllowReturn() throws Exception
    {
        return getFieldCode().getFlag("\\r");
    }

    /**
     * Sets the "\\r" switch.
     */
    public void setAllowReturn(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\r", value);
    }

    /**
     * Gets whether the "\\t" switch is set.
     */
    public boolean isAllowTab() throws Exception
    {
        return getFieldCode().getFlag("\\t");
    }

    /**
     * Sets the "\\t" switch.
     */
    public void setAllowTab(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\t", value);
    }

    /**
     * Gets whether the "\\u" switch is set.
     */
    public boolean isAllowUnderline() throws Exception
    {
        return getFieldCode().getFlag("\\u");
    }

    /**
     * Sets the "\\u" switch.
     */
    public void setAllowUnderline(boolean value) throws Exception
    {
        getFieldCode().setFlag("\\u", value);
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
