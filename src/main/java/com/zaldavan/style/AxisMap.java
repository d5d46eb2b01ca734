/*
 * Keeps ShapeStyle values in a DictStore keyed by integer index, wrapping each in an AxisEntry.
 */
package com.zaldavan.style;

import imaging.DictStore;

class AxisMap implements Cloneable {
    private DictStore axisMap = new DictStore();

    void addProperties(int index, ShapeStyle props){
        axisMap.put(index, new AxisEntry(index, props));
    }

    /**
     * A missing index yields a new empty ShapeStyle that is not stored, so changes to it are lost.
     */
    ShapeStyle getProperties(int index) {
        AxisEntry entry = (AxisEntry) axisMap.get(index);
        return entry != null ?
                entry.getProperties() :
                new ShapeStyle();
    }

    Iterable getEntries() {
        return axisMap.values();
    }
    int size() {
        return axisMap.size();
    }
}
