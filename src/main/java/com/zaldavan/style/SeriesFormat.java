/*
 * Holds the settings for one series' range lines and computes, on demand, a lower and an upper
 * bound for each point of the PathSegment given to setSource. getLowerValues and getUpperValues
 * run layoutBars when their holder is empty, and one pass fills both. The results are then cached,
 * so later changes to the settings or the source are not reflected. Orientation selects how far
 * each bound lies from the value: explicit start and end bar values, a fixed offset, a percentage,
 * a multiple of the standard deviation around an anchor, or a standard error.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class SeriesFormat implements Cloneable
{
    private SeriesHolder startBars;
    private SeriesHolder endBars;
    private int type;
    /**
     * Defaults to 1, so bounds come from value data unless set to 0 for category data.
     */
    private int scale = 1;
    private int orientation;
    private boolean visible;
    private ShapeStyle format;
    private double offset;
    private SeriesHolder upperValues;
    private SeriesHolder lowerValues;
    private PathSegment source;
    private DataPoint anchor;

    void setSource(PathSegment source)
    {
        this.source = source;
    }

    SeriesFormat copy()
    {
        // Object.clone copies fields shallowly, so startBars, endBars and source stay shared with
        // the original while the four objects below get their own copies.
        SeriesFormat copy = (SeriesFormat)cloneStyle();

        if (this.format != null)
            copy.format = this.format.copy();

        if (this.lowerValues != null)
            copy.lowerValues = this.lowerValues.copy();

        if (this.upperValues != null)
            copy.upperValues = this.upperValues.copy();

        if (this.anchor != null)
            copy.anchor = this.anchor.copy();

        return copy;
    }

    private void layoutBars()
    {
        // Scale 0 uses categories both for the bounded values and for the percentage base;
        // otherwise bounds start from resolveValues while percentages use getValues.
        SeriesHolder values = getScale() == 0 ? source.getCategories() : source.resolveValues();
        SeriesHolder magnitude = getScale() == 0 ? source.getCategories() : source.getValues();
        // Per-point totals, used only when relative scaling divides each offset by that point's
        // total.
        float[] scale = TextMetrics.computePointTotals(source.getChart());
        lowerValues = newSeries(values);
        upperValues = newSeries(values);
        // Non-zero only for orientations 1, 3 and 4; orientation 2 recomputes it per point below.
        float delta = computeBaseline(values);

        for (int i = 0; i < values.getData().getCount(); i++)
        {
            DataPoint point = values.getPoint(i);

            // Null points leave their slot empty in both output holders, whose count is already
            // preset.
            if (point == null)
                continue;

            float lower = point.getValue();
            float upper = point.getValue();

            // With orientation 1, offset 2 and a value of 10, the bounds are 12 and 8. With
            // orientation 2, offset 5 and a value of 40, the delta is 2, giving 42 and 38.
            // Orientation 0 takes each side from the end and start bar values at the same index,
            // counting a missing one as 0.
            switch (getOrientation())
            {
                case 0:
                    DataPoint herr = getEndBars().getPoint(i);
                    DataPoint lerr = getStartBars().getPoint(i);
                    float herrValue = (herr == null) ? 0 : herr.getValue();
                    float lerrValue = (lerr == null) ? 0 : lerr.getValue();
                    upper += usesRelativeScale() ? herrValue / scale[i] : herrValue;
                    lower -= usesRelativeScale() ? lerrValue / scale[i] : lerrValue;
                    break;
                case 1:
                    upper += usesRelativeScale() ? delta / scale[i] : delta;
                    lower -= usesRelativeScale() ? delta / scale[i] : delta;
                    break;
                case 2:
                    delta = percentOf(magnitude.getPoint(i), (float)getOffset());
                    upper += usesRelativeScale() ? delta / scale[i] : delta;
                    lower -= usesRelativeScale() ? delta / scale[i] : delta;
                    break;
                case 3:
                    // Centres the bounds on the anchor rather than on the point, so every point
                    // gets the same pair.
                    upper = getAnchor().getValue() + delta;
                    lower = getAnchor().getValue() - delta;
                    break;
                default:
                    // Orientation 4 lands here with delta set to the standard error; any other
                    // unlisted orientation has delta 0, so both bounds equal the value.
                    upper += delta;
                    lower -= delta;
                    break;
            }

            lowerValues.getData().addPoint(new ValuePoint(point.getIndex(), upper, null));
            upperValues.getData().addPoint(new ValuePoint(point.getIndex(), lower, null));
        }
    }

    private float computeBaseline(SeriesHolder values)
    {
        float base = 0;

        switch (getOrientation())
        {
            case 1:
                base = (float)getOffset();
                break;
            case 3:
                base = stdDeviation(values, getAnchor(), (float)getOffset());
                break;
            case 4:
                base = standardError(values, getAnchor(), (float)getOffset());
                break;
        }

        return base;
    }

    private static DataPoint averagePoint(SeriesHolder values)
    {
        float acc = 0;

        for (int i = 0; i < values.getData().getCount(); i++)
        {
            DataPoint point = values.getPoint(i);

            if (point != null)
                acc += point.getValue();
        }

        // The sum skips null points, but the divisor is the full count including empty slots; a
        // count of 0 gives NaN.
        float avg = acc / values.getData().getCount();
        return new ValuePoint(0, avg, values.getData().getFormatCode());
    }

    private static float stdDeviation(SeriesHolder values, DataPoint mean, float variance)
    {
        int n = values.getData().getCount();
        float sumSq = 0;

        for (int i = 0; i < n; i++)
        {
            DataPoint point = values.getPoint(i);

            if (point == null)
                continue;

            sumSq += (float)Math.pow(point.getValue() - mean.getValue(), 2);
        }

        // Divides by n, not n - 1. For values 2, 4, 6 around a mean of 4, the squares sum to 8 and
        // the result is sqrt(8 / 3), about 1.633.
        float avgSum = (float)Math.sqrt(sumSq / n);
        // A zero multiplier is treated as 1, so an unset offset still yields one standard
        // deviation.
        variance = MathUtil.isZero(variance) ? 1 : variance;
        return avgSum * variance;
    }

    private static float standardError(SeriesHolder values, DataPoint mean, float variance)
    {
        int n = values.getData().getCount();
        // For the 2, 4, 6 example this is 1.633 / sqrt(3), about 0.943.
        double sum = stdDeviation(values, mean, variance) / Math.sqrt(n);
        return (float)sum;
    }

    private static float percentOf(DataPoint p, float percent)
    {
        // A missing point contributes no offset; 5 percent of 40 is 2.
        return p == null ? 0 : p.getValue() * percent / 100F;
    }

    private static SeriesHolder newSeries(SeriesHolder values)
    {
        SeriesHolder series = new SeriesHolder();
        series.setData(new DataSeries(2, false));
        // Count and format code come from the input so indexes line up with its points.
        series.getData().setCount(values.getData().getCount());
        series.getData().setFormula(values.getData().getFormatCode());
        return series;
    }

    int getType()
    {
        return type;
    }

    void setType(int type)
    {
        this.type = type;
    }

    int getScale()
    {
        return scale;
    }

    void setScale(int scale)
    {
        this.scale = scale;
    }

    int getOrientation()
    {
        return orientation;
    }

    void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    SeriesHolder getStartBars()
    {
        if (startBars == null)
            startBars = new SeriesHolder();

        return startBars;
    }

    SeriesHolder getEndBars()
    {
        if (endBars == null)
            endBars = new SeriesHolder();

        return endBars;
    }

    boolean isVisible()
    {
        return visible;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    ShapeStyle getFormat()
    {
        if (format == null)
            format = new ShapeStyle();

        return format;
    }

    double getOffset()
    {
        return offset;
    }

    void setOffset(double offset)
    {
        this.offset = offset;
    }

    SeriesHolder getLowerValues()
    {
        // Either getter triggers a layout that fills both holders, so the other then returns
        // without recomputing; source must be set first.
        if (lowerValues == null)
            layoutBars();

        return lowerValues;
    }

    SeriesHolder getUpperValues()
    {
        if (upperValues == null)
            layoutBars();

        return upperValues;
    }

    DataPoint getAnchor()
    {
        if (this.anchor == null)
        {
            // The default anchor is the average of the data chosen by scale, cached so later data
            // changes do not move it.
            this.anchor = averagePoint(getScale() == 0 ? source.getCategories() : source.resolveValues());
        }

        return this.anchor;
    }

    boolean usesStartSide()
    {
        // Type 0 uses both sides; type 1 only the end side and type 2 only the start side.
        return getType() == 0 || getType() == 2;
    }

    boolean usesEndSide()
    {
        return getType() == 0 || getType() == 1;
    }

    boolean isStacked()
    {
        // Only orientation 3 counts as stacked, which makes drawing start from the anchor.
        return getOrientation() == 3;
    }

    private boolean usesRelativeScale()
    {
        // Relative scaling applies when the chart's attribute 12 equals 1.
        return (int)source.getChart().getAttributes().get(12) == 1;
    }

    protected Object cloneStyle()
    {
        try
        {
            // The class implements Cloneable, so the catch only wraps the checked exception.
            return clone();
        }
        catch (CloneNotSupportedException err)
        {
            throw new IllegalStateException(err);
        }
    }
}
