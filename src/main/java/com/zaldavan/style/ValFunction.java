package com.zaldavan.style;

/**
 * The value itself (the "val" guide formula).
 */
class ValFunction implements Operation
{

    @Override
    public double apply(double value)
    {
        return value;
    }
}
