/*
 * Draws an open-high-low-close chart from four layers of one OhlcSpec. readValues runs first on
 * each render; it maps layers to the open, high, low and close slots and computes the bar width.
 * render then draws error bars, drop lines when the series is filled, high-low lines, one candle
 * per category from open to close, the points and labels of each found layer, and trendlines. The
 * slot fields and width are state shared between readValues and the drawing methods.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Bounds;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;

class OhlcRenderer extends ChartRenderer {

    /**
     * The same object as the base-class series, kept typed as OhlcSpec for its attribute
     * accessors.
     */
    private OhlcSpec series;

    public OhlcRenderer(DataSeries2 series) {
        super(series);
        this.series = (OhlcSpec) series;
    }

    @Override
    protected void render(Canvas b, ChartContext s) throws Exception {
        getErrorBars().render(b, s);
        PathCanvasExt c = (PathCanvasExt) b;
        // Must run before the checks below, because it fills the slot fields, their point arrays
        // and width.
        readValues(c);
        // getMinData returns the high layer and getMaxData the low one, so both kinds of line need
        // a high and a low layer.
        if (getMinData() != null && getMaxData() != null) {
            if (series.isFilled()) {
                drawWicks(c, s);
            }
            drawBoxes(c, s);
        }
        // drawBar indexes openValues and closeValues by category index, so one bar is drawn per
        // category.
        for (int i = 0; open != null && close != null && i < Math.min(openValues.length, closeValues.length); i++) {
            drawBar(i, s);
        }
        // drawSeries returns early for any slot that has no layer.
        drawSeries(s, openValues, open);
        drawSeries(s, closeValues, close);
        drawSeries(s, highValues, high);
        drawSeries(s, lowValues, low);
        TrendlineBuilder.apply(series, b, s);
    }

    @Override
    protected void renderStrokes(ItemLayout keys, ChartContext s) throws Exception {
        // Strokes and fills give the same legend: one entry per layer with its line shape and
        // name.
        renderFills(keys, s);
    }

    @Override
    protected void renderFills(ItemLayout keys, ChartContext s) throws Exception {
        for (PathSegment seg : series.getLayers()) {
            keys.addItem(LabelEntry.create(seg.getSeriesIndex(), seg.getLineFormat().getShape(), keys.getLayout().getBounds(), s), seg.getName());
        }
    }

    private void drawBar(int index, ChartContext s) throws Exception {
        if (open == null || close == null) {
            return;
        }
        // Example: open point (50,100), close point (50,60) and width 10 give a rectangle from
        // x=45 to 55, starting at y=100.
        drawCandle(openValues[index], closeValues[index], width, series.getColorScale(), s);
    }

    /**
     * Drop lines: from the high point of each category straight down to the category axis, in
     * the drop line style (attribute 4).
     */
    private void drawWicks(PathCanvasExt c, ChartContext s) throws Exception {
        long origin = c.getOrigin();
        // Each drop line keeps the high point's x and ends at the y of the canvas origin.
        for (long top : highValues) {
            drawLine(top, PackedPointF.pack(PackedPointF.getX(top), PackedPointF.getY(origin)), (ShapeStyle) series.getAttributes().get(4), s);
        }
    }

    /**
     * High-low lines: from the high to the low value of each category, in the high-low line style
     * (attribute 6) when they are switched on (attribute 7).
     */
    private void drawBoxes(PathCanvasExt c, ChartContext s) throws Exception {
        if (!(Boolean) series.getAttributes().getProperty(7)) {
            return;
        }
        // Pairs high and low points by category index and stops at the shorter array.
        for (int i = 0; i < Math.min(highValues.length, lowValues.length); i++) {
            drawLine(highValues[i], lowValues[i], (ShapeStyle) series.getAttributes().get(6), s);
        }
    }

    private static void drawLine(long from, long to, ShapeStyle style, ChartContext s) throws Exception {
        Path c = Path.line(from, to);
        // A null style falls back to a new default ShapeStyle.
        TextMetrics.applyLabelStyle(c, style != null ? style : new ShapeStyle(), null, s.getLayout().getTextStyle(), 0);
        s.peekElement().add((Drawable) c);
    }

    static void drawCandle(long from, long to, float width, BarChartSettings settings, ChartContext s) throws Exception {
        // Example: from y=100 and to y=60 give h=-40, so the candle uses the negative layout style
        // and the primary style of settings. An h of 0 or more uses the positive and secondary
        // styles.
        float h = PackedPointF.getY(to) - PackedPointF.getY(from);
        float x = PackedPointF.getX(from) - width / 2;
        float y = PackedPointF.getY(from);
        Bounds r = new Bounds(x, y, width, h);
        RadialPlotBase b = h < 0 ? s.getLayout().getNegativeStyle() : s.getLayout().getPositiveStyle();
        ShapeStyle st = new ShapeStyle();
        // Without settings the candle keeps a fresh default ShapeStyle.
        if (settings != null) {
            st = h < 0 ? settings.getPrimaryStyle() : settings.getSecondaryStyle();
        }

        Path c = Path.fromBounds(r);
        TextMetrics.applyLabelStyle(c, st, null, b, 0);
        s.peekElement().add((Drawable) c);
    }

    private void drawSeries(ChartContext s, long[] points, PathSegment seg) throws Exception {
        if (seg == null) {
            return;
        }
        // Draws the layer's points and then their point styles, then adds data labels for the same
        // points.
        ForEachFactory.drawPoints(points, true, s, seg, false, false);
        ForEachFactory.applyPointStyles(points, s, seg);
        addLabel(DataLabel.create(getRenderState(), seg, points));
    }

    private void readValues(PathCanvasExt c) throws Exception {
        // A name match wins. Layers with other names fall back to series index 0 to 3, and any
        // other layer is ignored. A later layer mapped to the same slot replaces an earlier one.
        for (PathSegment seg : series.getLayers()) {
            if (!assignOhlc(c, seg)) {
                assignValue(c, seg);
            }
        }
        // The gap width comes from the color-scale settings, or 0 when there are none.
        width = c.computeBarWidth(1, series.getColorScale() != null ? series.getColorScale().getGapWidth() : 0, 0);
    }

    private void assignValue(PathCanvasExt c, PathSegment seg) throws Exception {
        // Series indexes outside 0 to 3 change no slot.
        switch (seg.getSeriesIndex()) {
            case 0:
                open = seg;
                openValues = c.getPoints(open);
                break;
            case 1:
                high = seg;
                highValues = c.getPoints(high);
                break;
            case 2:
                low = seg;
                lowValues = c.getPoints(low);
                break;
            case 3:
                close = seg;
                closeValues = c.getPoints(close);
                break;
        }
    }

    private boolean assignOhlc(PathCanvasExt c, PathSegment seg) throws Exception {
        // The comparison is exact and case-sensitive, so a layer named "open" falls through to
        // assignValue.
        if (!"Open".equals(seg.getName()) && !"High".equals(seg.getName()) && !"Low".equals(seg.getName()) && !"Close".equals(seg.getName())) {
            return false;
        }
        // OHLC_NAMES lists the names in the same order as the cases: 0 Open, 1 High, 2 Low, 3
        // Close.
        switch (OHLC_NAMES.indexOf(seg.getName())) {
            case 0:
                open = seg;
                openValues = c.getPoints(open);
                break;
            case 1:
                high = seg;
                highValues = c.getPoints(high);
                break;
            case 2:
                low = seg;
                lowValues = c.getPoints(low);
                break;
            case 3:
                close = seg;
                closeValues = c.getPoints(close);
                break;
        }
        return true;
    }
    /**
     * Set by readValues. A slot with no mapped layer keeps whatever it held before, which is null
     * until a layer is first mapped to it.
     */
    private PathSegment open;
    private PathSegment high;
    private PathSegment low;
    private PathSegment close;
    private long[] openValues;
    private long[] highValues;
    private long[] lowValues;
    private long[] closeValues;
    private float width;
    private static final AttributeIndex OHLC_NAMES = new AttributeIndex("Open", "High", "Low", "Close");

    @Override
    protected PathSegment getMinData() {
        return high;
    }

    @Override
    protected PathSegment getMaxData() {
        return low;
    }
}
