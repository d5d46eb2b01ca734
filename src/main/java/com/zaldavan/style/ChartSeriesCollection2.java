/*
 * Exposes a DataSeries2's layer list as a collection of chart series: lookup, iteration, removal,
 * clearing and size all go through chartData.getLayers(). Each addSeries variant checks that both
 * arrays are non-null, non-empty and of equal length. It then calls createSeries, which builds a
 * PathSegment, formats it for the chart type, numbers it and registers it as a layer. The caller
 * then fills the series values from the other array. The converters turn arrays into DataSeries of
 * numeric, date or text points.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Keeps no list of its own; every member reads chartData.getLayers() afresh through getSeriesList.
 */
public class ChartSeriesCollection2 implements Iterable
{
    private DataSeries2 chartData;

    ChartSeriesCollection2(DataSeries2 chartData) {
        this.chartData = chartData;
    }

    /**
     * An index outside the layer list makes ArrayList.get throw IndexOutOfBoundsException; a layer
     * that is not a PathSegment fails the cast.
     */
    public PathSegment getSeries(int index) {
        return (PathSegment) getSeriesList().get(index);
    }

    @Override
    public Iterator iterator() {
        return getSeriesList().iterator();
    }

    /**
     * ArrayList.remove(int) shifts later layers down, but the series indices set in createSeries
     * are left as they were.
     */
    public void removeAt(int index) {
        getSeriesList().remove(index);
    }

    public void clear() {
        getSeriesList().clear();
    }

    /**
     * Text-category variant: the double array becomes the label data that also fixes the point
     * count, and the string array becomes the values as text points.
     */
    public PathSegment addSeries(String series, String[] categories, double[] values) 
    {
        if (categories == null || values == null)
            throw new IllegalArgumentException("Data arrays must not be null.");

        if (categories.length <= 0 || values.length <= 0)
            throw new IllegalArgumentException("Data arrays must not be empty.");

        if (categories.length != values.length)
            throw new IllegalArgumentException("Data arrays must be of the same size.");

        PathSegment seriesImpl = createSeries(series, values);
        seriesImpl.getValues().setData(toStringData(categories));

        return seriesImpl;
    }

    /**
     * Numeric variant: categories feed createSeries as label data, and values become numeric
     * points in getValues.
     */
    public PathSegment addSeries(String series, double[] values, double[] categories) 
    {
        if (values == null || categories == null)
            throw new IllegalArgumentException("Data arrays must not be null.");

        if (values.length <= 0 || categories.length <= 0)
            throw new IllegalArgumentException("Data arrays must not be empty.");

        if (values.length != categories.length)
            throw new IllegalArgumentException("Data arrays must be of the same size.");

        PathSegment seriesImpl = createSeries(series, categories);
        seriesImpl.getValues().setData(toNumberData(values));
        return seriesImpl;
    }

    /**
     * Date variant: each date is stored as its OA date number with the "m/d/yyyy" format, through
     * toDateData.
     */
    PathSegment addSeries(String series, DateTimeValue[] values, double[] categories) 
    {
        if (values == null || categories == null)
            throw new IllegalArgumentException("Data arrays must not be null.");

        if (values.length <= 0 || categories.length <= 0)
            throw new IllegalArgumentException("Data arrays must not be empty.");

        if (values.length != categories.length)
            throw new IllegalArgumentException("Data arrays must be of the same size.");

        PathSegment seriesImpl = createSeries(series, categories);
        seriesImpl.getValues().setData(toDateData(values));

        return seriesImpl;
    }

    /**
     * Converts the dates with DateTimeValue.fromDates, then leaves all checks to the DateTimeValue
     * overload.
     */
    public PathSegment addSeries(String series, Date[] values, double[] categories) 
    {
        return addSeries(series, DateTimeValue.fromDates(values), categories);
    }

    /**
     * Unlike the other variants, bubbleSizes is optional and is not checked against the length of
     * x or y.
     */
    public PathSegment addBubbleSeries(String series, double[] x, double[] y, double[] bubbleSizes) {
        if (x == null || y == null)
            throw new IllegalArgumentException("Data arrays must not be null.");

        if (x.length <= 0 || y.length <= 0)
            throw new IllegalArgumentException("Data arrays must not be empty.");

        if (x.length != y.length)
            throw new IllegalArgumentException("Data arrays must be of the same size.");

        // Any chart type other than 15 only stores a message in label slot 1; the series is still
        // built.
        if (chartData.getType() != 15) {
            chartData.setLabel(1, "Please make sure you are using correct chart type. There is no way to set bubble size for non-bubble chart.");
        }

        PathSegment seriesImpl = createSeries(series, y);
        // Line format key 3 takes the chart data's enabled flag, read when the series is added.
        seriesImpl.getLineFormat().getData().put(3, Boolean.valueOf(chartData.isEnabled()));
        seriesImpl.getValues().setData(toNumberData(x));

        // Bubble sizes go into the series' data labels only when given; null leaves the data
        // labels untouched.
        if (bubbleSizes != null) {
            seriesImpl.getDataLabels().setData(toNumberData(bubbleSizes));
        }

        return seriesImpl;
    }

    private PathSegment createSeries(String series, double[] labels) 
    {
        PathSegment seriesImpl;
        seriesImpl = new PathSegment(chartData);
        seriesImpl.setName(series);
        // Formatting is applied before the series is numbered and registered.
        applyChartType(seriesImpl);
        // The index equals the layer count before this series is added, so the first series gets
        // 0. The point count is the number of label values.
        seriesImpl.setSeriesIndex(chartData.getLayers().size());
        seriesImpl.setPointCount(labels.length);
        seriesImpl.getLabelData().setData(toNumberData(labels));
        // The categories share the label data's formula, so both refer to the same source.
        seriesImpl.getCategories().setFormula(seriesImpl.getLabelData().getFormula());

        // Registered last, after the layer count was read for the index.
        chartData.addLayer(seriesImpl);

        return seriesImpl;
    }

    /**
     * Key 5 first gets a plain ShapeStyle. Types 4, 6, 7, 8, 9 and 12 overwrite it. Types 2 and 5
     * only add a style under key 4, and any other type keeps the plain style.
     */
    private void applyChartType(PathSegment seriesImpl) {
        seriesImpl.getLineFormat().getData().put(5, new ShapeStyle());

        switch (chartData.getType()) {
            case 5:
            case 2:
                setChartType(seriesImpl, 5);
                break;
            case 4:
                setChartType(seriesImpl, 5);
                applyLineStyle(seriesImpl);
                break;
            case 6:
                setChartType(seriesImpl, 1);
                applyLineStyle(seriesImpl);
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                applyLineFormat(seriesImpl);
                break;
        }
    }

    /**
     * Replaces key 5 with a line drawn in scheme color index 1, with a base of 19050.0.
     */
    private static void applyLineFormat(PathSegment seriesImpl) {
        ShapeStyle chartFormat = new ShapeStyle();
        chartFormat.setLine(new TextLabel());
        SchemeColorValue color = new SchemeColorValue();
        color.setSchemeIndex(1);
        chartFormat.getLine().setRenderer(new SeriesPlot(color));
        chartFormat.getLine().setBase(19050.0);
        seriesImpl.getLineFormat().getData().put(5, chartFormat);
    }

    /**
     * Replaces key 5 with a line drawn with a DefaultPaint, with line join 0 and a base of
     * 19050.0.
     */
    private static void applyLineStyle(PathSegment seriesImpl) {
        ShapeStyle chartFormat = new ShapeStyle();
        chartFormat.setLine(new TextLabel());
        chartFormat.getLine().setRenderer(new DefaultPaint());
        chartFormat.getLine().setLineJoin(0);
        chartFormat.getLine().setBase(19050.0);
        seriesImpl.getLineFormat().getData().put(5, chartFormat);
    }

    /**
     * Stores the style number as property 0 of a JpegOptions held under line format key 4.
     */
    private static void setChartType(PathSegment seriesImpl, int style) {
        JpegOptions lineType = new JpegOptions();
        lineType.getProperties().setValue(0, Integer.valueOf(style));
        seriesImpl.getLineFormat().getData().put(4, lineType);
    }

    /**
     * Each value becomes a point with a running index from 0 and the "General" format. The count
     * is set from the full array length before removeNaNPoints runs. For example, three values
     * give points 0, 1 and 2 with count 3.
     */
    private static DataSeries toNumberData(double[] values) {
        DataSeries data = new DataSeries(2, false);
        int index = 0;

        for (double value : values) {
            data.addPoint(new ValuePoint(index++, value, "General"));
        }

        data.setCount(values.length);
        data.removeNaNPoints();
        return data;
    }

    /**
     * Same layout as toNumberData; each date is stored as its toOaDate number with the "m/d/yyyy"
     * format.
     */
    private static DataSeries toDateData(DateTimeValue[] values) {
        DataSeries data = new DataSeries(2, false);
        int index = 0;

        for (DateTimeValue value : values) {
            data.addPoint(new ValuePoint(index++, value.toOaDate(), "m/d/yyyy"));
        }

        data.setCount(values.length);
        data.removeNaNPoints();
        return data;
    }

    /**
     * Builds a type 1 series of text points, where the numeric converters build type 2.
     */
    private static DataSeries toStringData(String[] labels) {
        DataSeries data = new DataSeries(1, false);
        int index = 0;

        for (String value : labels) {
            data.addPoint(new RotatedLabel(index++, value));
        }

        data.setCount(labels.length);
        data.removeNaNPoints();
        return data;
    }

    public int size() {
        return getSeriesList().size();
    }

    private ArrayList getSeriesList() {
        return chartData.getLayers();
    }
}
