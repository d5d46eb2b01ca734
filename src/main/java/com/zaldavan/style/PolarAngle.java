package com.zaldavan.style;

import imaging.Units;

class PolarAngle implements BinaryOperator
{
    @Override
    public double apply(double x, double y)
    {
        // Note that atan2 takes y first. The result is in (−180, 180], e.g. x = 0, y = 1 gives 90.
        return Units.radiansToDegrees(Math.atan2(y, x));
    }
}
