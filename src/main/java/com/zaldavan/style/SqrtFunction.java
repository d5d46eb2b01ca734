package com.zaldavan.style;

/**
 * Square root of the value.
 */
class SqrtFunction implements Operation
{

    SqrtFunction()
    {
    }

    @Override
    public double apply(double value)
    {
        return Math.sqrt(value);
    }
}
