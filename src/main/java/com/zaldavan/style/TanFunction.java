package com.zaldavan.style;

import imaging.Units;

/**
 * Multiplies a value by the tangent of an angle in degrees.
 */
class TanFunction implements BinaryOperator
{

    TanFunction()
    {
    }

    @Override
    public double apply(double value, double angle)
    {
        return value * Math.tan(Units.toRadians(angle));
    }
}
