package com.zaldavan.style;

/**
 * Stand-in for the DrawingML chart reader (a chart-type element of c:plotArea with its series,
 * axes and labels, read into a ChartSeries), which this code base does not have; ChartXmlReader
 * holds only the readers of single chart elements. It refuses, so a chart made from the chart
 * type templates fails with a clear message instead of a chart without series.
 */
final class ChartParser {
    static void parse(ReaderContext context, ChartSeries chart) {
        // Always throws and leaves the chart as it was.
        throw new UnsupportedOperationException("Reading DrawingML chart definitions is not supported.");
    }
}
