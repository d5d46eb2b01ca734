package com.zaldavan.style;

/**
 * Clone is shallow, so a copy shares its Vector3D instances with the original.
 */
class ValueRange implements Cloneable {

    private Vector3D lowerBound;
    private Vector3D upperBound;
    private Vector3D origin;

    ValueRange copy() {
        return (ValueRange) cloneObject();
    }

    Vector3D getLowerBound() {
        return lowerBound;
    }

    void setLowerBound(Vector3D lowerBound) {
        this.lowerBound = lowerBound;
    }

    Vector3D getUpperBound() {
        return upperBound;
    }

    void setUpperBound(Vector3D upperBound) {
        this.upperBound = upperBound;
    }

    Vector3D getOrigin() {
        return origin;
    }

    void setOrigin(Vector3D origin) {
        this.origin = origin;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
