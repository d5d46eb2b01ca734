package com.zaldavan.style;

class WholeStyle
{
    private TextLabel value;

    /**
     * Creates an empty style on first read, even after setValue(null), so this never returns null.
     */
    TextLabel getValue()
    {
        if (value == null)
        {
            value = new TextLabel();
        }
        return value;
    }

    void setValue(TextLabel value)
    {
        this.value = value;
    }

}
