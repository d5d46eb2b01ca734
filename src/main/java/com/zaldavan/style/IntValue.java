package com.zaldavan.style;

import imaging.NumberFormat2;

class IntValue extends FormatBase
{
    private int value;
    
    IntValue(int value)
    {
        this.value = value;
    }

    int getValue()
    {
        return value;
    }
        
    @Override
    String format(String format, boolean allowDecimalPoint, boolean upper)
    {
        return NumberFormat2.formatNumberWithPattern(value, format, false, allowDecimalPoint, upper);
    }
    
    @Override
    boolean fillValue(double[] val)
    {
        // The caller must pass an array of length at least 1.
        val[0] = value;
        return true;
    }

    @Override
    double doubleValue()
    {
        return value;
    }

    @Override
    boolean isNonZero()
    {
        return value != 0;
    }

    @Override
    String formatDefault()
    {
        return Integer.toString(value);
    }

    @Override
    int getType()
    {
        return 1;
    }
}
