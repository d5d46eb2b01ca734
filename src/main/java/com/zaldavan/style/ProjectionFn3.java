package com.zaldavan.style;

/**
 * A function of three numbers (a clamp, an average, a projection and the like).
 */
interface ProjectionFn3 {
    /**
     * What a, b and c stand for, and their order, is fixed by each implementation.
     */
    double project3(double a, double b, double c);
}
