/*
 * Gives point access over a series that is either set directly or reached through a SeriesLabel
 * source; the direct one wins. getPoint fills gaps. With no data it yields numbered label points,
 * and for types 1 and 3 a point valued index + 1. For indices at or past the count it extends the
 * line through the first and last present points, if the first present point is hidden. copy calls
 * copy on both references.
 */
package com.zaldavan.style;

class SeriesHolder implements Cloneable {

    private DataSeries series;
    private SeriesLabel source;
    private boolean rangeFixed = false;

    /**
     * Example with no data: index 0 gives a RotatedLabel with text "1".
     */
    DataPoint getPoint(int index) {
        if (getData() == null)
            return new RotatedLabel(index, Integer.toString(index + 1));

        DataPoint p = (DataPoint) getData().getPoints().get(index);
        if (p == null
                && (getData().getType() == 1
                || getData().getType() == 3))
            return new FixedValuePoint(index, index + 1);
        // isLastPointValid is true when the first present point is hidden. This fallback only
        // applies at or past the count, so getAllPoints, which stays below the count, never
        // reaches it.
        if (p == null && isLastPointValid()
                && index >= getData().getCount())
            return interpolatePoint(index);
        return p;
    }

    SeriesHolder copy() {
        SeriesHolder result = (SeriesHolder) cloneObject();
        if (series != null)
            result.series = series.copy();
        if (source != null)
            result.source = source.copy();
        return result;
    }

    boolean isLastPointValid() {
        DataPoint p = getFirstPoint();
        return (p != null && p.isHidden());
    }

    DataPoint getFirstPoint() {
        int index = findFirstIndex();
        return (index < 0) ? null : (DataPoint) getData().getPoints().get(index);
    }

    private DataPoint interpolatePoint(int index) {

        int start = findFirstIndex();
        int end = findLastIndex();
        // The start == end guard keeps end - start nonzero; a series with one present point, or
        // none, gives null.
        if (start < 0 || end < 0 || start == end)
            return null;

        DataPoint p1 = (DataPoint) getData().getPoints().get(start);
        float slope = (((DataPoint) getData().getPoints().get(end)).getValue() - p1.getValue())
                / (end - start);
        // Example: points at index 1 (value 4) and index 3 (value 10) give a slope of 3, so index
        // 5 gets 4 + 3 * 4 = 16.
        float value = p1.getValue() + slope * (index - start);
        return new FixedValuePoint(index, value);
    }

    DataPoint[] getAllPoints() {
        // getPoint can give a point for every index below the count, and null points are skipped,
        // so the array is cut to the points found.
        DataPoint[] points = new DataPoint[getData().getCount()];
        int j = 0;

        for (int i = 0; i < getData().getCount(); i++) {
            DataPoint p = getPoint(i);
            if (p == null)
                continue;
            points[j++] = p;
        }
        return j == points.length ? points : java.util.Arrays.copyOf(points, j);
    }

    /**
     * Sums every stored value in double and narrows to float once at the end. It needs data, since
     * getData() is not null-checked here.
     */
    float getTotal() {
        double sum = 0;
        for (DataPoint point : (Iterable<DataPoint>) getData().getPoints().values()) {
            sum = sum + point.getValue();
        }
        return (float) sum;
    }

    /**
     * A directly set series takes priority over the source's series.
     */
    DataSeries getData() {
        if (series != null)
            return series;
        if (source != null)
            return source.getSeries();
        return null;
    }

    int getDataType() {
        return (getData() != null) ? getData().getType() : 0;
    }

    SeriesLabel getDataSource() {
        return source;
    }

    /**
     * Whether there are points to give legend labels of their own: the holder has data with at
     * least one point.
     */
    boolean hasLabels() {
        return getData() != null && getData().getCount() > 0;
    }

    /** The reference formula of the holder's data; null while it holds none. */
    String getFormula() {
        return getData() != null ? getData().getFormula() : null;
    }

    /**
     * A holder without data gets an empty, uncached series of the type getDataType gives it (0)
     * to carry the formula.
     */
    void setFormula(String formula) {
        if (getData() == null)
            setData(new DataSeries(getDataType(), false));
        getData().setFormula(formula);
    }

    boolean isEmptyOrFixed() {
        return getData() == null || rangeFixed;
    }

    void setRangeFixed(boolean rangeFixed) {
        this.rangeFixed = rangeFixed;
    }

    void setDataSource(SeriesLabel source) {
        this.source = source;
    }

    void setData(DataSeries series) {
        this.series = series;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both scans need getData() to be non-null, and return -1 when the count is 0 or every stored
     * point is null.
     */
    private int findFirstIndex() {
        for (int i = 0; i < getData().getCount(); i++) {
            if (getData().getPoints().get(i) != null)
                return i;
        }
        return -1;
    }

    private int findLastIndex() {
        for (int i = getData().getCount() - 1; i >= 0; i--) {
            if (getData().getPoints().get(i) != null)
                return i;
        }
        return -1;
    }
}
