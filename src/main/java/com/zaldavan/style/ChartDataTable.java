package com.zaldavan.style;

/**
 * The data of one chart group: the values, categories and label data of its series.
 */
class ChartDataTable {
    private final DataSeries2 group;

    ChartDataTable(DataSeries2 group) {
        this.group = group;
    }

    /**
     * Brings each series' data up to date once all series are in: default points for data without
     * points, the label data copied from the categories, and the point pages.
     */
    void update() {
        // Call this once every series is in; a series added afterwards is not prepared.
        for (PathSegment series : group.getLayers())
            series.prepareForRender();
    }
}
