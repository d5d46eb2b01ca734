package com.zaldavan.style;

/**
 * A function of one number (a shape guide's abs, sqrt, val).
 */
interface Operation {
    double apply(double value);
}
