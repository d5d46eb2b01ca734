/*
 * Pairs an int index, starting at 0, with a ValueResolver3 created for each instance.
 */
package com.zaldavan.style;

class CountedHolder implements Cloneable {
    private int index = 0;
    private ValueResolver3 data = new ValueResolver3();

    CountedHolder copy() {
        // The clone would share data with the original, so data is replaced with its own copy.
        CountedHolder copy = (CountedHolder) cloneObject();
        copy.index = index;
        copy.data = data.copy();
        return copy;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    ValueResolver3 getData() {
        return data;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
