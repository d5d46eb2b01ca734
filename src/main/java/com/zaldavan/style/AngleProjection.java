/*
 * Scales x by the cosine of atan2(angle, y).
 */
package com.zaldavan.style;

class AngleProjection implements ProjectionFn3 {

    @Override
    public double project3(double x, double y, double angle) {
        return x * Math.cos(Math.atan2(angle, y));
    }
}
