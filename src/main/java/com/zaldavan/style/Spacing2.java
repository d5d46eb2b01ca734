/*
 * Holds two spacing amounts, before and after, as raw ints. The public accessors work in points
 * via Units, while the package-private raw accessors read and write the stored ints directly.
 */
package com.zaldavan.style;

import imaging.Units;

public class Spacing2 implements Cloneable {

    private int before;
    private int after;

    Spacing2() {
    }

    public double getBefore() {
        return Units.intToPoints(before);
    }

    public void setBefore(double value) {
        // Only negative values throw, and they throw before the field changes; setRawBefore skips
        // this check.
        if (0.0 > value)
            throw new IllegalArgumentException("Parameter name: value");

        before = Units.pointsToTwips(value);
    }

    public double getAfter() {
        return Units.intToPoints(after);
    }

    public void setAfter(double value) {
        if (0.0 > value)
            throw new IllegalArgumentException("Parameter name: value");

        after = Units.pointsToTwips(value);
    }

    Spacing2 copy() {
        // Both fields are ints, so the shallow clone is fully independent of this object.
        return (Spacing2) copyObject();
    }

    int getRawBefore() {
        return before;
    }

    void setRawBefore(int before) {
        this.before = before;
    }

    int getRawAfter() {
        return after;
    }

    void setRawAfter(int after) {
        this.after = after;
    }

    protected Object copyObject() {
        try {
            // Cannot throw, since the class implements Cloneable; the catch only satisfies the
            // checked signature.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
