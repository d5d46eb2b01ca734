/*
 * Projects three doubles to (a + b) / c.
 */
package com.zaldavan.style;

class AverageOperator implements ProjectionFn3 {
    public double project3(double a, double b, double c) {
        return (a + b) / c;
    }
}
