package com.zaldavan.style;

/**
 * A chart legend entry: the index of the entry it changes, whether that entry is deleted, and its
 * text properties.
 */
class LegendEntry {
    private int index;
    private boolean deleted;
    private final SeriesGroup textProps = new SeriesGroup();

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
}
