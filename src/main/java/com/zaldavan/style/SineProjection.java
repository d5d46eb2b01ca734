/*
 * Returns length times the sine of angle, after passing angle through Units.toRadians.
 */
package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;
import imaging.Units;

class SineProjection implements DoubleBinaryOperator {
    @Override
    public double applyAsDouble(double length, double angle) {
        return length * Math.sin(Units.toRadians(angle));
    }
}
