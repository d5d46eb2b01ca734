/*
 * Holds an integer index beside the name and value passed to its base, and acts as a one-step
 * iterator: hasNext always reports false, while next returns a copy of this node made through
 * clone, with CloneNotSupportedException rethrown unchecked.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class CloneableNode extends StyleEntry3 implements Attribute2, Cloneable {
    private int index;

    CloneableNode(int id, String name, DateTimeValue info) {
        super(name, info);
        this.index = id;
    }

    int getIndex() {
        return index;
    }

    @Override
    @Unstable
    @Deprecated
    public boolean hasNext() {
        return false;
    }

    @Override
    public Attribute2 next() {
        return (CloneableNode) cloneObject();
    }

    protected Object cloneObject() {
        try {
            return (CloneableNode) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
