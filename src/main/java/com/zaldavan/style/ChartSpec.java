/*
 * Models a chart plot area. It holds position and size, series in document order, and axes split
 * into x, y and z lists by axis type 0, 1 and 2. getLink finds a series' axis by matching the
 * series name, which holds its attached-axis, against y-axis titles. The position of the matched y
 * axis then selects the x or z axis at the same position. Chart-level options come from a
 * ShapeSpec built from the style that is found by name.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

class ChartSpec extends ModelBase
{

    /**
     * NaN marks a coordinate or size that no attribute has set.
     */
    private double x = Double.NaN;
    private double y = Double.NaN;
    private double width = Double.NaN;
    private double height = Double.NaN;

    public void setX(double x)
    {
        this.x = x;
    }

    public void setY(double y)
    {
        this.y = y;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }

    public void setHeight(double height)
    {
        this.height = height;
    }

    private ShapeSpec statProperties;
    public ChartSpec(StyleRegistry2 document){
        super(document);

        lPlotSeries = new ArrayList<>();
        xAxes = new ArrayList<>();
        yAxes = new ArrayList<>();
        zAxes = new ArrayList<>();


    }

    void addAxis(ChartLink axisProps)
    {
        var axes = getAxes(axisProps.getIndex());

        ListUtils.addAndGetIndex(axes, axisProps);
    }

    /**
     * For the y axis, the series name is matched directly against y-axis titles, and a failed
     * match gives null even when insertDefaultIfMissing is set. For x or z, the position of the
     * matching y axis selects the axis. Example: with y titles primary-y and secondary-y and a
     * series named secondary-y, axisType 0 looks for index 1. With only one x axis, the result is
     * that axis when insertDefaultIfMissing is set, and null otherwise. A series with no name gets
     * the first axis.
     */
    ChartLink getLink(SeriesSpec sp, int axisType, boolean insertDefaultIfMissing)
    {

        if (axisType == 1)
        {
            //yaxis
            if (! Checks.hasText(sp.getName()))
                return  getAxisAt(axisType, 0, insertDefaultIfMissing);
            return findAxisByName(axisType, sp.getName());
        }
        else
        {
            if (! Checks.hasText(sp.getName()))
                return getAxisAt(axisType, 0, insertDefaultIfMissing);
            else {
                var index = indexOfAxisByName(1, sp.getName());
                if (index < 0)
                    return null;
                return getAxisAt(axisType, index, insertDefaultIfMissing);
            }
        }
    }

    /**
     * An empty list gives null whatever the flag says. Otherwise an out-of-range index falls back
     * to the first axis only when insertIfMissing is true, and nothing is actually inserted.
     */
    private ChartLink getAxisAt(int axisType, int index, boolean insertIfMissing)
    {
        var items = getAxes(axisType);
        if (items.size() == 0)
            return null;

        if (index >= items.size() && insertIfMissing)
        {
            index  = 0;
        }
        return index >= items.size() ? null : (ChartLink)items.get(index);
    }

    private ChartLink findAxisByName(int axisType, String name)
    {
        var items = getAxes(axisType);
        for(var item : (ArrayList<ChartLink>) items){
            if (StringUtils2.equals(item.getTitle(), name))
                return item;
        }
        return null;
    }
    /**
     * Uses the same title match as findAxisByName but returns the matching position, or -1 when no
     * title matches.
     */
    private int indexOfAxisByName(int axisType, String name)
    {
        var items = getAxes(axisType);
        for(var item : (ArrayList<ChartLink>) items){
            if (StringUtils2.equals(item.getTitle(), name))
                return items.indexOf(item);
        }
        return -1;
    }

    private ArrayList xAxes;
    private ArrayList yAxes;
    private ArrayList zAxes;

    /**
     * Axis types 0, 1 and 2 select the x, y and z lists; any other type throws.
     */
    private ArrayList getAxes(int axisType){
        switch(axisType){
            case 0 -> {
                return xAxes;
            }
            case 1 -> {return yAxes;}

            case 2 -> {return zAxes;}

            default -> {throw new IllegalArgumentException("Unexpected axis type.");}

        }
    }


    void addSeries(SeriesSpec series)
    {

        ListUtils.addAndGetIndex(lPlotSeries, series);
    }


    private ArrayList lPlotSeries;
    public ArrayList getSeries()
    {
        return lPlotSeries;
    }

    /**
     * Built lazily on the first call, so getStyle() must resolve at that point. The cached
     * instance is kept for all later calls.
     */
    public ShapeSpec getSpec()
    {
        if (statProperties == null)
        {
            statProperties = new ShapeSpec(getStyle().getChartProperties());
        }

        return statProperties;
    }

}
