package com.zaldavan.style;

/**
 * A chart legend entry: the index of the entry it changes, whether that entry is deleted, and its
 * text properties.
 */
class LegendEntry {
    private int index;
    private boolean deleted;
    /**
     * Never null: it starts as an empty group, and copy gives the copy its own group.
     */
    private SeriesGroup textProps = new SeriesGroup();

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    boolean isDelete() {
        return deleted;
    }

    void setDeleted(boolean value) {
        deleted = value;
    }

    SeriesGroup getTextProps() {
        return textProps;
    }

    /** A copy with its own text properties. */
    LegendEntry copy() {
        LegendEntry copy = new LegendEntry();
        copy.index = index;
        copy.deleted = deleted;
        copy.textProps = textProps.copy();
        return copy;
    }
}
