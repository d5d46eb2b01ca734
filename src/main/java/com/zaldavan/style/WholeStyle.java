package com.zaldavan.style;

class WholeStyle
{
    private TextLabel value;

    /**
     * Creates an empty style on first read, even after setStyle(null), so this never returns null.
     */
    TextLabel getStyle()
    {
        if (value == null)
        {
            value = new TextLabel();
        }
        return value;
    }

    void setStyle(TextLabel value)
    {
        this.value = value;
    }

}
