/*
 * Wraps one int as a format value of type code 1. It reports itself as a number, as true when
 * nonzero and as decimal text, and it formats through a number pattern.
 */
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
    String formatText(String format, boolean allowDecimalPoint, boolean upper)
    {
        return NumberFormat2.formatNumberWithPattern(value, format, false, allowDecimalPoint, upper);
    }
    
    @Override
    boolean tryGetNumbers(double[] val)
    {
        // Writes only val[0], so the array needs at least one slot; the call always succeeds.
        val[0] = value;
        return true;
    }

    @Override
    double getNumber()
    {
        return value;
    }

    @Override
    boolean asBoolean()
    {
        return value != 0;
    }

    @Override
    String asString()
    {
        return Integer.toString(value);
    }

    @Override
    int getType()
    {
        return 1;
    }
}
