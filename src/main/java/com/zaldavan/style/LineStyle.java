/*
 * Holds three optional Angle values, exposed as latitude, longitude and revolution, each null
 * until set.
 */
package com.zaldavan.style;

class LineStyle implements Cloneable {
    private Angle primary;
    private Angle secondary;
    private Angle tertiary;

    LineStyle copy() {
        // The clone shares the Angle objects, so each non-null one is replaced with its own copy
        // while null ones stay null.
        LineStyle copy = (LineStyle) cloneObject();
        if (primary != null) {
            copy.primary = primary.copy();
        }
        if (secondary != null) {
            copy.secondary = secondary.copy();
        }
        if (tertiary != null) {
            copy.tertiary = tertiary.copy();
        }
        return copy;
    }

    Angle getLatitude() {
        return primary;
    }

    void setLatitude(Angle primary) {
        this.primary = primary;
    }

    Angle getLongitude() {
        return secondary;
    }

    void setLongitude(Angle secondary) {
        this.secondary = secondary;
    }

    Angle getRevolution() {
        return tertiary;
    }

    void setRevolution(Angle tertiary) {
        this.tertiary = tertiary;
    }

    protected Object cloneObject() {
        try {
            // Cannot fail because the class implements Cloneable; the checked exception is turned
            // into an unchecked one for callers.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
