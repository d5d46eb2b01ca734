/*
 * Holds three Vector3 fields (lower bound, upper bound and origin), each null until its setter
 * runs; copy returns a clone.
 */
package com.zaldavan.style;

import imaging.Vector3;

/**
 * Clone is shallow, so a copy shares its Vector3 instances with the original.
 */
class ValueRange implements Cloneable {

    private Vector3 lowerBound;
    private Vector3 upperBound;
    private Vector3 origin;

    ValueRange copy() {
        return (ValueRange) cloneObject();
    }

    Vector3 getLowerBound() {
        return lowerBound;
    }

    void setLowerBound(Vector3 lowerBound) {
        this.lowerBound = lowerBound;
    }

    Vector3 getUpperBound() {
        return upperBound;
    }

    void setUpperBound(Vector3 upperBound) {
        this.upperBound = upperBound;
    }

    Vector3 getOrigin() {
        return origin;
    }

    void setOrigin(Vector3 origin) {
        this.origin = origin;
    }

    /**
     * ValueRange implements Cloneable, so clone does not throw here and the IllegalStateException
     * branch is not reached.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
