package com.zaldavan.style;

import imaging.DictStore;

/**
 * Format of one data point of a chart series (c:dPt), or of the series' default point. Values are
 * kept under fixed keys: 0 index, 1 explosion, 2 invertIfNegative, 3 bubble3D, 4 marker, 5 shape
 * properties, 6 picture options.
 */
class SeriesPoint implements ObjectSettings {
    private final DataSeries2 chart;
    private DictStore data = new DictStore();

    SeriesPoint(DataSeries2 chart) {
        this.chart = chart;
    }

    DataSeries2 getChart() {
        return chart;
    }

    DictStore getData() {
        return data;
    }

    int getIndex() {
        Object value = data.get(0);
        // An unset index reads as 0.
        return value != null ? (Integer) value : 0;
    }

    void setIndex(int value) {
        data.put(0, value);
    }

    /** The explosion, in percent of the radius. */
    public int getCount() {
        Object value = data.get(1);
        return value != null ? (Integer) value : 0;
    }

    public void setCount(int value) {
        data.put(1, value);
    }

    /** Whether negative values invert the fill. */
    public boolean isEnabled() {
        Object value = data.get(2);
        // An unset flag reads as false.
        return value != null && (Boolean) value;
    }

    public void setEnabled(boolean value) {
        data.put(2, value);
    }

    /** Whether a bubble is drawn with a 3-D effect. */
    public boolean isSet() {
        Object value = data.get(3);
        return value != null && (Boolean) value;
    }

    public void setSet(boolean value) {
        data.put(3, value);
    }

    /** The marker, created on first use. */
    public JpegOptions getValue() {
        // Reading the marker stores one, so a bare read adds key 4, which copyFrom and the writers
        // then see.
        if (data.get(4) == null)
            data.put(4, new JpegOptions());
        return (JpegOptions) data.get(4);
    }

    /** The shape properties, created on first use. */
    ShapeStyle getShape() {
        if (data.get(5) == null)
            data.put(5, new ShapeStyle());
        return (ShapeStyle) data.get(5);
    }

    /** Takes every value the other point has; values this point has and the other lacks stay. */
    void copyFrom(SeriesPoint other) {
        // Only keys present on other are written, with the values as other holds them.
        for (DictStore.IntIterator it = other.data.iterator(); it.moveNext();)
            data.put(it.key(), it.value());
    }

    /** A copy for the same series; the shape properties are copied, not shared. */
    SeriesPoint duplicate() {
        SeriesPoint copy = new SeriesPoint(chart);
        copy.copyFrom(this);
        // Only the shape properties (key 5) are replaced with a copy; every other value is what
        // copyFrom put.
        if (data.get(5) != null)
            copy.data.put(5, ((ShapeStyle) data.get(5)).copy());
        return copy;
    }
}
