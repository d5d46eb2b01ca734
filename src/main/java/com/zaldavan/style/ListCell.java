package com.zaldavan.style;

/**
 * The format of one data point of a series, kept in a CellList under the point's index. It reads
 * its properties from the attribute map of the list that made it.
 */
public class ListCell {
    private MapModifier attributes;
    private DataSeries2 owner;
    private int index;

    ListCell(MapModifier attributes, DataSeries2 owner) {
        this.attributes = attributes;
        this.owner = owner;
    }

    /**
     * A cell of the same index, attribute map and owner.
     */
    ListCell copy() {
        ListCell cell = new ListCell(attributes, owner);
        cell.index = index;
        return cell;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
