package com.zaldavan.style;

/**
 * One pivot format of a chart (c:pivotFmt): the shape, text, marker and data label formatting
 * that the pivot source's data point of index idx takes.
 */
class PivotFormat {
    private int idx;
    /**
     * Shape, text and marker are made up front and final, so their getters never return null;
     * dataLabel stays null until set.
     */
    private final ShapeStyle spPr = new ShapeStyle();
    private final SeriesGroup txPr = new SeriesGroup();
    private final JpegOptions marker = new JpegOptions();
    private DataLabelFormat dataLabel;

    int getIdx() {
        return idx;
    }

    void setIdx(int idx) {
        this.idx = idx;
    }

    ShapeStyle getSpPr() {
        return spPr;
    }

    SeriesGroup getTxPr() {
        return txPr;
    }

    JpegOptions getMarker() {
        return marker;
    }

    DataLabelFormat getDataLabel() {
        return dataLabel;
    }

    void setDataLabel(DataLabelFormat dataLabel) {
        this.dataLabel = dataLabel;
    }
}
