/*
 * Pairs an integer index with a ShapeStyle so AxisMap can store both together under that index.
 */
package com.zaldavan.style;

class AxisEntry implements Cloneable {
    private int index;
    private ShapeStyle properties;

    AxisEntry(int index, ShapeStyle props) {
        this.index = index;
        this.properties = props;
    }

    int getIndex() {
        return index;
    }

    ShapeStyle getProperties() {
        return properties;
    }
}
