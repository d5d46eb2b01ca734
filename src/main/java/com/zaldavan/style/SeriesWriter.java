package com.zaldavan.style;

import imaging.DictStore;

/**
 * Writes the series of a chart group as c:ser elements, with the children the chart schema gives
 * the group's chart type, in its order: scatter and bubble series take x and y values (c:xVal,
 * c:yVal) where the others take categories and values (c:cat, c:val). The series' own format is
 * its default point (SeriesPoint keys 1 explosion, 2 invertIfNegative, 3 bubble3D, 4 marker, 5
 * shape properties).
 */
final class SeriesWriter {
    private SeriesWriter() {
    }

    static void write(DataSeries2 sg, DmlContext ctx) throws Exception {
        for (PathSegment series : sg.getLayers()) {
            writeSeries(series, sg.getType(), ctx);
        }
    }

    /** Chart types as ChartXmlWriter2.chartTypeTag numbers them. */
    private static void writeSeries(PathSegment series, int type, DmlContext ctx) throws Exception {
        // Type 6 is both xy and lineLike, so it takes x and y values, a marker and c:smooth. Type
        // 15 takes x and y values but no marker.
        boolean pie = type == 7 || type == 8 || type == 9 || type == 12;
        boolean bar = type == 10 || type == 11;
        boolean surface = type == 13 || type == 14;
        boolean xy = type == 6 || type == 15;
        boolean lineLike = type == 2 || type == 3 || type == 4 || type == 6;
        DictStore format = series.getLineFormat().getData();
        DmlWriter w = ctx.getWriter();

        // The calls follow the schema's child order for c:ser, and moving one can make the element
        // invalid.
        w.writeStartElement("c:ser");
        // The series keeps no order of its own: it is written in its index order.
        w.writeElement("c:idx", "val", series.getSeriesIndex());
        w.writeElement("c:order", "val", series.getSeriesIndex());
        ChartXmlWriter.writeSeriesText(series.getNameEntry(), ctx);
        ChartXmlWriter.writeSpPr((ShapeStyle) format.get(5), ctx);
        // invertIfNegative (key 2) is written only for types 10, 11 and 15.
        if (bar || type == 15) {
            ChartXmlWriter.writeDataPointField(format, 2, ctx);
        }
        if (lineLike || type == 5) {
            ChartXmlWriter.writeDataPointField(format, 4, ctx);
        }
        if (pie) {
            ChartXmlWriter.writeDataPointField(format, 1, ctx);
        }
        // Surface series get no data points or labels.
        if (!surface) {
            ChartXmlWriter.writeDataPoints(series, ctx);
            ChartXmlWriter.writeDataLabels(series.getPointFormat(), ctx);
        }
        if (!pie && !surface && type != 5) {
            ChartXmlWriter.writeTrendlines(series.getAttachments(), ctx);
            ChartXmlWriter.writeErrorBars(series.getPrimaryAxisData(), ctx);
            // Only xy series write a second set of error bars, from the secondary axis data.
            if (xy) {
                ChartXmlWriter.writeErrorBars(series.getSecondaryAxisData(), ctx);
            }
        }
        ChartXmlWriter.writeNamedChildren(xy ? "c:xVal" : "c:cat", series.getCategories(), w);
        ChartXmlWriter.writeNamedChildren(xy ? "c:yVal" : "c:val", series.getValues(), w);
        // c:smooth is written only when the series flags it explicitly.
        if (lineLike && series.hasExplicitFlag()) {
            w.writeElement("c:smooth", "val", series.isCurved());
        }
        // Bubble series write c:bubbleSize from getDataLabels, then bubble3D (key 3) last.
        if (type == 15) {
            ChartXmlWriter.writeNamedChildren("c:bubbleSize", series.getDataLabels(), w);
            ChartXmlWriter.writeDataPointField(format, 3, ctx);
        }
        w.writeEndElement();
    }
}
