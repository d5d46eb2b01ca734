package com.zaldavan.style;

/**
 * A chart group as DataSeries2.getLegend() hands it out: the chart space it belongs to and the
 * series of its chart type. ChartSeriesCollection yields one per group of the plot area.
 */
class StyleContext {
    private final ChartSeries chart;
    private final DataSeries2 group;

    StyleContext(ChartSeries chart, DataSeries2 group) {
        this.chart = chart;
        this.group = group;
    }

    /**
     * A live view of the group's series; series added through it join this group.
     */
    ChartSeriesCollection2 getSeries() {
        // A new view on each call, over the same group, so additions made through one view reach
        // the group that every other view reads.
        return new ChartSeriesCollection2(group);
    }

    /**
     * The data of the group's series, brought up to date through update().
     */
    ChartDataTable getDataTable() {
        // Made fresh on each call; it is brought up to date only through update().
        return new ChartDataTable(group);
    }
}
