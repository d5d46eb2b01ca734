package com.zaldavan.style;

/**
 * The "+-" guide formula: x + y - z.
 */
class AdditiveOperator implements ProjectionFn3 {

    @Override
    public double project3(double x, double y, double z) {
        // For example, (5, 3, 2) gives 6.
        return x + y - z;
    }
}
