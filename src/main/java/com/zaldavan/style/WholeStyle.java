package com.zaldavan.style;

class WholeStyle
{
    private ChartStyle2 value;

    /**
     * Creates an empty style on first read, even after setValue(null), so this never returns null.
     */
    ChartStyle2 getValue()
    {
        if (value == null)
        {
            value = new ChartStyle2();
        }
        return value;
    }

    void setValue(ChartStyle2 value)
    {
        this.value = value;
    }

}
