package com.zaldavan.style;

/**
 * Absolute value of the value.
 */
class AbsFunction implements Operation
{

    @Override
    public double apply(double value)
    {
        return Math.abs(value);
    }
}
