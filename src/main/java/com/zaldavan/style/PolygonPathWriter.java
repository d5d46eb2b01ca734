/*
 * Renders a polygon series whose path mode picks the route: mode 0 uses the base renderer for
 * strokes and fills, other modes go through ForEachFactory, and mode 1 also turns on point
 * styling.
 */
package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Writes closed paths for the layers of a polygon series.
 */
class PolygonPathWriter extends ChartRenderer {
    private PolygonShape polygon;

    public PolygonPathWriter(DataSeries2 series) {
        super(series);
        // The series must be a PolygonShape; any other type fails this cast.
        polygon = (PolygonShape) series;
    }

    @Override
    protected void render(Canvas canvas, ChartContext context) throws Exception {
        ArrayList<PathSegment> layers = polygon.getLayers();
        for (PathSegment layer : layers) {
            long[] points = canvas.getPoints(layer);
            // One extra slot holds the closing point: 3 points become 4 values with the last equal
            // to the first, while an empty layer yields a single zero.
            long[] closedPoints = new long[points.length + 1];
            System.arraycopy(points, 0, closedPoints, 0, points.length);
            // Close the path by repeating the first point.
            closedPoints[closedPoints.length - 1] = closedPoints[0];
            ForEachFactory.drawPoints(closedPoints, true, context, layer, isPlain(), layer.isCurved());
            // Point styles are applied only in mode 1.
            if (computeMinMax()) {
                ForEachFactory.applyPointStyles(closedPoints, context, layer);
            }
            // Each layer gets its own label, built from the closed points.
            addLabel(DataLabel.create(getRenderState(), layer, closedPoints));
        }
    }

    @Override
    protected void renderStrokes(ItemLayout itemLayout, ChartContext chartContext) throws Exception {
        // Path mode 0 uses the base renderer; every other mode goes through ForEachFactory.
        if (!isPlain()) {
            ForEachFactory.renderKnotSeries(polygon, computeMinMax(), itemLayout, chartContext);
        } else {
            super.renderStrokes(itemLayout, chartContext);
        }
    }

    @Override
    protected void renderFills(ItemLayout itemLayout, ChartContext chartContext) throws Exception {
        if (!isPlain()) {
            ForEachFactory.renderSeries(polygon, computeMinMax(), itemLayout, chartContext);
        } else {
            super.renderFills(itemLayout, chartContext);
        }
    }

    private boolean computeMinMax() {
        return polygon.getPathMode() == 1;
    }

    private boolean isPlain() {
        return polygon.getPathMode() == 0;
    }
}
