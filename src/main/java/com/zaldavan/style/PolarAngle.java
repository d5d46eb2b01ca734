package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;
import imaging.Units;

class PolarAngle implements DoubleBinaryOperator
{
    @Override
    public double applyAsDouble(double x, double y)
    {
        // Note that atan2 takes y first. The result is in 60000ths of a degree, e.g. x = 0, y = 1 gives 5400000 (90 degrees).
        return Units.radiansToDegrees(Math.atan2(y, x));
    }
}
