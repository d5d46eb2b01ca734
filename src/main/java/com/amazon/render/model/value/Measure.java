package com.amazon.render.model.value;

import com.amazon.render.model.content.type.Unit;

/**
 * A number with its unit, such as 2ex or 100%.
 */
public final class Measure {
    private final double value;
    private final Unit unit;

    public Measure(double value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // Example: 2 in UNIT_EX prints "2.0ex", because a whole number keeps its ".0". A null unit
        // throws NullPointerException.
        return value + unit.getSuffix();
    }
}
