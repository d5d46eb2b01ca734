/*
 * Holds a packed point position and an integer state; PathOps sets state 1 on vertices where two
 * polygons cross or touch, and equality compares both fields.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;
import imaging.PackedPointF;

class IndexedValue {

    private int state;
    private long position;

    IndexedValue(long position) {
        this(position, 0);
    }

    IndexedValue(long position, int state) {
        setPosition(position);
        setState(state);
    }

    int getState() { return state; }
    void setState(int state) { this.state = state; }

    long getPosition() { return position; }
    void setPosition(long position) { this.position = position; }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals an IndexedValue.
        if (other.getClass() != IndexedValue.class) {
            return false;
        }
        return isSameAs((IndexedValue)other);
    }

    public boolean isSameAs(IndexedValue other) {
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        return ObjectUtils.equalsNullSafe(other.state, state) &&
            PackedPointF.isEqual(other.position, position);
    }

    @Override
    public int hashCode() {
        // Mixes state and position with the multiplier 397, e.g. state 1 gives 397 XORed with the
        // position's hash.
        int hash = state;
        hash = hash * 397 ^ PackedPointF.hashCode(position);
        return hash;
    }

    @Override
    public String toString() {
        // Prints the raw packed long, e.g. state 1 at position 42 gives 1:42.
        return state + ":" + position;
    }
}
