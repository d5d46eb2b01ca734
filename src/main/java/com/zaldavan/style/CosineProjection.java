package com.zaldavan.style;

import imaging.Units;

/**
 * Angle passes through Units.toRadians because Math.cos takes radians.
 */
class CosineProjection implements BinaryOperator {

    @Override
    public double project(double value, double angle) {
        return value * Math.cos(Units.toRadians(angle));
    }
}
