package com.zaldavan.style;

/**
 * Absolute value of the value.
 */
class AbsFunction implements ScalingFunction
{

    @Override
    public double scale(double value)
    {
        // NaN stays NaN, and -0.0 becomes 0.0.
        return Math.abs(value);
    }
}
