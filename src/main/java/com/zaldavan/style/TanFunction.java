package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;
import imaging.Units;

/**
 * Multiplies a value by the tangent of an angle in 60000ths of a degree.
 */
class TanFunction implements DoubleBinaryOperator
{

    TanFunction()
    {
    }

    @Override
    public double applyAsDouble(double value, double angle)
    {
        return value * Math.tan(Units.toRadians(angle));
    }
}
