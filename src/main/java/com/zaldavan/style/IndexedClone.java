/*
 * A StyleEntry3 with a fixed index that also acts as a one-step Attribute2 source. hasNext always
 * reports false, while next returns a copy made by clone(). The single-argument constructor uses
 * an empty name and DateTimeValue.MIN_VALUE.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class IndexedClone extends StyleEntry3 implements Attribute2, Cloneable {

    /**
     * Defaults to an empty name and DateTimeValue.MIN_VALUE.
     */
    IndexedClone(int index) {
        this(index, "", DateTimeValue.MIN_VALUE);
    }

    IndexedClone(int index, String s, DateTimeValue dateTimeValue) {
        super(s, dateTimeValue);
        this.index = index;
    }

    @Override
    @Unstable
    @Deprecated
    public boolean hasNext() {
        return false;
    }

    @Override
    public Attribute2 next() {
        return (IndexedClone) cloneObject();
    }

    /**
     * Wraps the checked CloneNotSupportedException in IllegalStateException, so next can keep its
     * signature.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new IllegalStateException(cloneNotSupportedException);
        }
    }

    int getIndex() {
        return index;
    }

    private int index;
}
