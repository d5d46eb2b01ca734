package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;
import imaging.Units;

class PolarAngle implements DoubleBinaryOperator
{
    @Override
    public double applyAsDouble(double x, double y)
    {
        // Note that atan2 takes y first. The result is in (−180, 180], e.g. x = 0, y = 1 gives 90.
        return Units.radiansToDegrees(Math.atan2(y, x));
    }
}
