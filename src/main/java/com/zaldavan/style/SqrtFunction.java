package com.zaldavan.style;

/**
 * Square root of the value.
 */
class SqrtFunction implements ScalingFunction
{

    SqrtFunction()
    {
    }

    @Override
    public double scale(double value)
    {
        // Negative values give NaN, as Math.sqrt does.
        return Math.sqrt(value);
    }
}
