/*
 * Holds one integer. getPercent divides it by 100, so 1800 becomes 18.0, and getPoints passes that
 * figure to Units.percentToPoints.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;
import imaging.Units;

class PercentValue2 implements Cloneable {
    private int value;

    PercentValue2() {
    }

    PercentValue2(int value) {
        this.value = value;
    }

    boolean isSameValue(PercentValue2 other) {
        if (ObjectUtils.isSameReference(null, other))
            return false;
        if (ObjectUtils.isSameReference(this, other))
            return true;
        return other.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        // An exact class match is required, so a subclass instance never equals a PercentValue2;
        // hashCode returns the stored value, which keeps it consistent with this value equality.
        if (obj.getClass() != PercentValue2.class)
            return false;

        return isSameValue((PercentValue2) obj);
    }

    @Override
    public int hashCode() {
        return value;
    }

    int getValue() {
        return value;
    }

    double getPercent() {
        return getValue() / 100.0;
    }

    double getPoints() {
        return Units.percentToPoints(getPercent());
    }
}
