/*
 * Groups the plot area, axes, shape options, title and series data of a chart part; getOptions and
 * getSeriesData create their value on first call and never return null, while the other getters
 * return whatever was set, possibly null.
 */
package com.zaldavan.style;

class SeriesSpec3 implements Cloneable {

    private PlotArea plotArea;
    private AxisSet axes;
    private ShapeStyle options;
    private SeriesTitle title;
    private SeriesGroup seriesData;

    PlotArea getPlotArea() {
        return this.plotArea;
    }

    void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    AxisSet getAxes() {
        return this.axes;
    }

    void setAxes(AxisSet axes) {
        this.axes = axes;
    }

    ShapeStyle getOptions() {
        if (this.options == null) {
            this.options = new ShapeStyle();
        }
        return this.options;
    }

    SeriesTitle getTitle() {
        return this.title;
    }

    void setTitle(SeriesTitle title) {
        this.title = title;
    }

    SeriesGroup getSeriesData() {
        if (this.seriesData == null) {
            this.seriesData = new SeriesGroup();
        }
        return this.seriesData;
    }
}
