package com.zaldavan.style;

/**
 * Pairs an axis index with its label style.
 */
class AxisEntry implements Cloneable {
    private int index;
    private LabelStyle properties;

    AxisEntry(int index, LabelStyle props) {
        this.index = index;
        this.properties = props;
    }

    int getIndex() {
        return index;
    }

    LabelStyle getProperties() {
        return properties;
    }
}
