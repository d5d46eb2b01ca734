/*
 * Multiplies value by the cosine of angle, after converting angle with Units.toRadians.
 */
package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;
import imaging.Units;

class CosineProjection implements DoubleBinaryOperator {

    @Override
    public double applyAsDouble(double value, double angle) {
        return value * Math.cos(Units.toRadians(angle));
    }
}
