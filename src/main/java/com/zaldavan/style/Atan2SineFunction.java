/*
 * Scales length by the sine of the direction of the point (x, y).
 */
package com.zaldavan.style;

class Atan2SineFunction implements ProjectionFn3 {
    @Override
    public double project3(double length, double x, double y) {
        return length * Math.sin(Math.atan2(y, x));
    }
}
