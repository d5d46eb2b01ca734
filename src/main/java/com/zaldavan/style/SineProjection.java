package com.zaldavan.style;

import imaging.Units;

class SineProjection implements BinaryOperator {
    @Override
    public double project(double length, double angle) {
        return length * Math.sin(Units.toRadians(angle));
    }
}
