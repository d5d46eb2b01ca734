package com.zaldavan.style;

/**
 * The "mod" guide formula: the length of the vector (x, y, z).
 */
class ModFunction implements ProjectionFn3 {

    @Override
    public double project3(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
