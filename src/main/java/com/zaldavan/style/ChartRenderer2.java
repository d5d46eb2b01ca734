/*
 * Turns each point of each series into a bar, then draws error bars and trendlines. A bar is
 * either a flat rectangle added to the layout or a projected 3D bar drawn through a
 * GeoPathRenderer. render sends grouping 1 and 2 to layoutClustered, where each series' bar at a
 * point index starts where the previous series' bar ended. Every other grouping goes to
 * layoutSeries, where all bars start at the canvas origin. Both layouts set barWidth, which
 * computeBounds and computeOffset use to place a bar within its category.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.DictStore;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;

class ChartRenderer2 extends ChartRenderer {

    /**
     * The same object as the constructor's data argument, cast once so the ChartOptions getters
     * can be reached; a DataSeries2 of any other class fails the cast at construction.
     */
    private ChartOptions options;
    /**
     * Set at the start of each layout pass and read by computeBounds, so no bar may be drawn
     * before layoutSeries or layoutClustered has run.
     */
    private float barWidth;
    /**
     * Projected center per category, filled by the first stacked 3D bar and then reused for the
     * renderer's lifetime; null until then.
     */
    private long[] centers;
    /**
     * The midpoint of the projected and unprojected canvas origin, written by computeFirstCenter.
     * The layouts' local variables and drawBar's parameter shadow it, so only normalizeRange reads
     * this field.
     */
    private long baseline = 0;
    /**
     * Holds one GeoPathRenderer per series index, built on that series' first 3D bar.
     */
    private DictStore layoutCache = new DictStore();

    public ChartRenderer2(DataSeries2 data) {
        super(data);
        options = (ChartOptions) data;
    }

    /**
     * Both layout paths cast the canvas to PathCanvasExt, so any other Canvas throws
     * ClassCastException. Grouping 0, 3 and unknown values take the origin-based layout.
     */
    @Override
    protected void render(Canvas canvas, ChartContext layout) throws Exception {
        switch (options.getGrouping()) {
            case 1:
            case 2:
                layoutClustered((PathCanvasExt) canvas, layout);
                break;
            default:
                layoutSeries((PathCanvasExt) canvas, layout);
                break;
        }

        getErrorBars().render(canvas, layout);
        TrendlineBuilder.apply(options, canvas, layout);
    }

    // Offset of a series' bar inside its category, shifted by the overlap percentage
    static float computeOffset(float barWidth, int layerCount,
                               int layerIndex, int overlap, boolean reversed) {
        // Example with barWidth 10, three layers and overlap 50. Not reversed: layer 0 is at 0 +
        // 10 * 1 * 0.5 = 5, the middle layer stays at 10, and layer 2 is at 20 - 5 = 15, so
        // overlap pulls the outer bars inward. Reversed: layer 0 is at 30 - 10 - 5 = 15.
        return (reversed ? barWidth * layerCount - barWidth * (layerIndex + 1) : barWidth * layerIndex)
                + (reversed ? 1 : -1) * barWidth * (layerIndex - (layerCount - 1) / 2f) * (overlap / 100f);
    }

    /** Every series starts at the axis origin */
    private void layoutSeries(PathCanvasExt canvas, ChartContext layout) throws Exception {
        // Radial charts with grouping 3 size the bar as one slot; otherwise each series gets its
        // own slot.
        barWidth = canvas.computeBarWidth(options.isRadialType() && options.getGrouping() == 3 ? 1 : options.getLayers().size(),
                options.getGapWidth(), options.getOverlap());

        long baseline = canvas.getOrigin();
        Bounds wall = canvas.getPlotBounds();

        for (int i = 0; i < options.getLayers().size(); i++) {
            PathSegment data = options.getLayers().get(i);

            for (int j = 0; j < data.getPointCount(); j++) {
                DataPoint p1 = data.getCategories().getPoint(j);
                DataPoint p2 = data.getValues().getPoint(j);
                // A missing category or value gives a zero-length bar at the origin, so the point
                // still gets a shape and a label.
                long end = (p1 == null || p2 == null) ? baseline : canvas.getPoint(p1.getValue(), p2.getValue());

                if (options.isRadialType()) {
                    drawBar(options.getLayers().size(), i, j, baseline, end, data, (PathCanvas) canvas, layout);
                } else {
                    drawMarker(options.getLayers().size(), i, j, baseline, end, wall, data, layout);
                }
            }
        }
    }

    /*
    * Stacked modes: each series starts where the previous one ended
    */
    private void layoutClustered(PathCanvasExt canvas, ChartContext layout) throws Exception {

        // In radial stacked charts all series share one slot, and drawBar below always gets layer
        // index 0; flat stacked bars keep one slot per series.
        int layerCount = options.isRadialType() ? 1 : options.getLayers().size();
        barWidth = canvas.computeBarWidth(layerCount,
                options.getGapWidth(), options.getOverlap());
        // Holds one running start per point index. getMaxLayerCount must be at least every series'
        // point count, or baseline[j] throws ArrayIndexOutOfBoundsException.
        long[] baseline = initialValues(options, canvas);
        Bounds wall = canvas.getPlotBounds();

        //for each data series,
        for (int i = 0; i < options.getLayers().size(); i++) {
            PathSegment data = options.getLayers().get(i);

            for (int j = 0; j < data.getPointCount(); j++) {
                DataPoint p1 = data.getCategories().getPoint(j);
                DataPoint p2 = data.getValues().getPoint(j);
                // As in the origin-based layout, a missing category or value collapses the bar to
                // zero length at the running baseline.
                long end = (p1 == null || p2 == null) ? baseline[j] : canvas.getPoint(p1.getValue(), p2.getValue());

                if (options.isRadialType()) {
                    drawBar(layerCount, 0, j, baseline[j], end, data, (PathCanvas) canvas, layout);
                } else {
                    drawMarker(layerCount, i, j, baseline[j], end, wall, data, layout);
                }
                // For example, if series 0 ends at point A for index 2, series 1's bar at index 2
                // runs from A to its own end.
                baseline[j] = end;
            }
        }
    }

    /**
     * Every slot gets the same packed point: the canvas position of the primary axis tick source's
     * start, at value 0.
     */
    private static long[] initialValues(ChartOptions opt, PathCanvasExt canvas) throws Exception {
        long[] baseline = new long[opt.getMaxLayerCount()];

        long start = canvas.getPoint(opt.primaryAxis().getTickSource().resolveStart(), 0f);
        for (int j = 0; j < baseline.length; j++) {
            baseline[j] = start;
        }
        return baseline;
    }

    /* Draws a flat bar */
    private void drawMarker(int layerCount, int layerIndex, int pointIndex,
                            long baseline, long end, Bounds wall, PathSegment data, ChartContext layout) throws Exception {

        // Width or height comes out negative when end lies before baseline, because computeBounds
        // does not normalise the rectangle.
        Bounds rect = computeBounds(layerCount, layerIndex, baseline, end);
        Path shape = Path.fromBounds(rect);

        TextMetrics.applyLabelStyle(shape, data.getPoints().getPage(pointIndex),
                layout.getLayout().getPrimaryAxis(), data.getSeriesIndex());
        layout.peekElement().add((Drawable) shape);

        // A bar lying wholly outside the plot wall gives an empty intersection, so the label falls
        // back to the full rectangle.
        Bounds rect2 = Bounds.intersect(rect, wall);
        addLabel(DataLabel.create(getRenderState(), pointIndex,
                data, rect2.isEmpty() ? rect : rect2,
                baseline, end));
    }

    /* Draws a 3D bar */
    private void drawBar(int layerCount, int layerIndex, int pointIndex,
                         long baseline, long end, PathSegment segment, PathCanvas canvas, ChartContext layout) throws Exception {

        // Overlay (grouping 0) keeps the bar in its own slot among layerCount and draws every
        // series on painter layer 0. Other groupings give the bar one full slot and pass the layer
        // index to the painter instead. Example with 3 layers and index 2: overlay bounds use (3,
        // 2) with painter layer 0, while the others use (1, 0) with painter layer 2.
        int layers1 = isOverlay() ? layerCount : 1;
        int layer3 = isOverlay() ? 0 : layerIndex;
        int layer2 = isOverlay() ? layerIndex : 0;
        // The layer index only takes effect when this series' painter is first created.
        GeoPathRenderer painter = getPainter(canvas, segment, layout, layer3);

        Bounds rect = computeBounds(layers1, layer2, baseline, end);
        Bounds rect2 = painter.projectBounds(rect);
        // A negative width (vertical) or height (horizontal) means end lies on the far side of
        // baseline. This changes where the descriptor is inserted and how the signed modes compute
        // ratios.
        boolean flipped = isVertical() ? rect.getWidth() < 0.0F : rect.getHeight() < 0.0F;
        Bounds rect1 = painter.unprojectBounds(rect2);

        // Stacked bars that are not flipped append a descriptor. Pie mode and flipped non-overlay
        // bars insert it at position 0. The rest insert it at pointIndex + (pointIndex + 1) *
        // layer2; for example, point 2 on layer 1 goes to 2 + 3 = 5.
        if (computeMinMax() && !flipped) {
            layout.push(new Descriptor());
        } else {
            if (isPieMode() || (flipped && !isOverlay())) {
                layout.pushAt(0, new Descriptor());
            } else {
                int p = pointIndex + ((pointIndex + 1) * layer2);
                layout.pushAt(p, new Descriptor());
            }
        }

        // These calls must come before the draw switch, because normalizeRange reads centers and
        // the baseline field in stacked modes. centers is kept after its first fill, while the
        // baseline field is recomputed for every bar.
        if (computeMinMax()) {
            computeCenters(canvas, painter);
            computeFirstCenter(canvas, painter);
        }

        // Modes 1 and 2 draw signed boxes, 3 draws plain boxes, 4 and 5 draw signed face paths,
        // and any other value draws plain face paths. The signed variants first set each quad's
        // ratio.
        switch (getDrawMode()) {
            case 1:
                drawRegionsSigned(rect2, rect1, painter, pointIndex, flipped);
                break;
            case 2:
                drawRegionsSigned(rect2, rect1, painter, pointIndex, flipped);
                break;
            case 3:
                drawRegions(rect2, rect1, painter, pointIndex);
                break;
            case 4:
                drawSegmentsSigned(rect2, rect1, painter, pointIndex, flipped);
                break;
            case 5:
                drawSegmentsSigned(rect2, rect1, painter, pointIndex, flipped);
                break;
            default:
                drawSegments(rect2, rect1, painter, pointIndex);
        }

        layout.pop();
        addLabel(DataLabel.create(getRenderState(), pointIndex, segment, rect2,
                painter.projectPoint(baseline),
                painter.projectPoint(end)));
    }

    /* Draws the bar faces as shaded paths */
    private void drawSegments(Bounds r2, Bounds r1, GeoPathRenderer painter, int index)
            throws Exception {
        // The lower quad joins the left edges (vertical) or bottom edges (horizontal) of r1 and
        // r2. The upper quad is passed first, which is the order the face pairing in drawQuads
        // relies on.
        Quad q1 = buildLowerQuad(r1, r2);
        Quad q2 = buildUpperQuad(r1, r2);
        drawQuads(q2, q1, painter, index);
    }

    private void drawSegmentsSigned(Bounds r2, Bounds r1, GeoPathRenderer painter, int index,
                                    boolean flipped) throws Exception {
        Quad q2 = buildUpperQuad(r1, r2);
        Quad q1 = buildLowerQuad(r1, r2);

        normalizeRange(index, flipped, q2, q1);

        drawQuads(q2, q1, painter, index);
    }

    /* Draws the bar as boxes */
    private void drawRegions(Bounds r2, Bounds r1, GeoPathRenderer painter, int index)
            throws Exception {
        Quad q1 = buildLowerQuad(r1, r2);
        Quad q2 = buildUpperQuad(r1, r2);
        drawQuadFills(q2, q1, painter, index);
    }

    private void drawRegionsSigned(Bounds r2, Bounds r1, GeoPathRenderer painter, int index,
                                   boolean flipped) throws Exception {
        Quad q2 = buildUpperQuad(r1, r2);
        Quad q1 = buildLowerQuad(r1, r2);

        normalizeRange(index, flipped, q2, q1);

        drawQuadFills(q2, q1, painter, index);
    }

    /* Helper methods */
    private void normalizeRange(int index, boolean flipped, Quad q2, Quad q1) {

        // In stacked modes the range runs from the projected baseline field to this category's
        // center. Otherwise it runs between the two quads' anchors, swapped when the bar is
        // flipped.
        long p1 = (computeMinMax() ?
                centers[index] :
                flipped ? q1.getAnchor() : q2.getAnchor());

        long p2 = (computeMinMax() ?
                baseline :
                flipped ? q2.getAnchor() : q1.getAnchor());

        // Each ratio is the anchor's position along the bar axis as a fraction of p2 to p1. For
        // example, a vertical bar with p2.x 100, p1.x 300 and an anchor at x 200 gives 0.5.
        // Because this is float division, p1 and p2 sharing that coordinate gives NaN or Infinity,
        // not an exception.
        float y2 = isVertical() ?
                ((PackedPointF.getX(q1.getAnchor()) - PackedPointF.getX(p2)) / (PackedPointF.getX(p1) - PackedPointF.getX(p2))) :
                ((PackedPointF.getY(q1.getAnchor()) - PackedPointF.getY(p2)) / (PackedPointF.getY(p1) - PackedPointF.getY(p2)));

        float y1 = isVertical() ?
                ((PackedPointF.getX(q2.getAnchor()) - PackedPointF.getX(p2)) / (PackedPointF.getX(p1) - PackedPointF.getX(p2))) :
                ((PackedPointF.getY(q2.getAnchor()) - PackedPointF.getY(p2)) / (PackedPointF.getY(p1) - PackedPointF.getY(p2)));

        q1.setRatio(y2);
        q2.setRatio(y1);
    }

    /**
     * Vertical bars take the right edges of r2 and then r1; horizontal bars take the top edges of
     * r1 and r2. The quad is the face between the two rectangles on that side.
     */
    private Quad buildUpperQuad(Bounds r1, Bounds r2) {
        return isVertical() ?
                new Quad(
                        PackedPointF.pack(r2.getRight(), r2.getTop()),
                        PackedPointF.pack(r2.getRight(), r2.getBottom()),
                        PackedPointF.pack(r1.getRight(), r1.getBottom()),
                        PackedPointF.pack(r1.getRight(), r1.getTop())) :
                new Quad(
                        PackedPointF.pack(r1.getLeft(), r1.getTop()),
                        PackedPointF.pack(r2.getLeft(), r2.getTop()),
                        PackedPointF.pack(r2.getRight(), r2.getTop()),
                        PackedPointF.pack(r1.getRight(), r1.getTop()));
    }

    /**
     * Mirrors buildUpperQuad on the left or bottom edges, with corners in the same order so
     * drawQuads can pair them by position.
     */
    private Quad buildLowerQuad(Bounds r1, Bounds r2) {
        return isVertical() ?
                new Quad(
                        PackedPointF.pack(r2.getLeft(), r2.getTop()),
                        PackedPointF.pack(r2.getLeft(), r2.getBottom()),
                        PackedPointF.pack(r1.getLeft(), r1.getBottom()),
                        PackedPointF.pack(r1.getLeft(), r1.getTop())) :
                new Quad(
                        PackedPointF.pack(r1.getLeft(), r1.getBottom()),
                        PackedPointF.pack(r2.getLeft(), r2.getBottom()),
                        PackedPointF.pack(r2.getRight(), r2.getBottom()),
                        PackedPointF.pack(r1.getRight(), r1.getBottom()));
    }

    /**
     * With q1 as the upper quad and q2 as the lower, q5 always traces r2 itself. q3 and q4 are the
     * remaining side faces: top and bottom for vertical bars, left and right for horizontal bars.
     */
    private void drawQuads(Quad q1, Quad q2, GeoPathRenderer painter, int index) throws Exception {
        long[] q3 = isVertical() ?
                new long[]{q1.getFourth(), q1.getFirst(), q2.getFirst(), q2.getFourth()} :
                new long[]{q1.getSecond(), q1.getFirst(), q2.getFirst(), q2.getSecond()};

        long[] q4 = isVertical() ?
                new long[]{q1.getThird(), q1.getSecond(), q2.getSecond(), q2.getThird()} :
                new long[]{q1.getThird(), q1.getFourth(), q2.getFourth(), q2.getThird()};

        long[] q5 = isVertical() ?
                new long[]{q1.getSecond(), q1.getFirst(), q2.getFirst(), q2.getSecond()} :
                new long[]{q1.getThird(), q1.getSecond(), q2.getSecond(), q2.getThird()};

        // Vertical bars draw q1 when r2's right or left edge has a smaller x than r1's. Horizontal
        // bars draw q1 when r1's top or bottom edge has a smaller y than r2's. Otherwise q2 is
        // drawn.
        boolean visible = (isVertical() ?
                (PackedPointF.getX(q1.getFirst()) < PackedPointF.getX(q1.getFourth())
                        || PackedPointF.getX(q2.getFirst()) < PackedPointF.getX(q2.getFourth())) :
                (PackedPointF.getY(q1.getFirst()) < PackedPointF.getY(q1.getSecond())
                        || PackedPointF.getY(q2.getFirst()) < PackedPointF.getY(q2.getSecond())));

        painter.drawPath(visible ? q1.getPoints() : q2.getPoints(), true, index, 50);

        // Vertical bars draw the top face q3 when r2's top has a larger y than r1's. Horizontal
        // bars draw the left face q3 when r1's left edge has a smaller x than r2's. Otherwise the
        // opposite face q4 is drawn.
        boolean visible2 = (isVertical() ?
                (PackedPointF.getY(q1.getFirst()) > PackedPointF.getY(q1.getFourth())
                        || PackedPointF.getY(q2.getFirst()) > PackedPointF.getY(q2.getFourth())) :
                (PackedPointF.getX(q1.getFirst()) < PackedPointF.getX(q1.getSecond())
                        || PackedPointF.getX(q2.getFirst()) < PackedPointF.getX(q2.getSecond())));

        painter.drawPath(visible2 ? q3 : q4, false, index, 25);

        painter.drawPath(q5, false, index, 100);
    }

    private void drawQuadFills(Quad q1, Quad q2, GeoPathRenderer painter, int index)
            throws Exception {
        Bounds r1 = q1.getBounds();
        Bounds r2 = q2.getBounds();

        // drawBox then gets the upper or lower quad's bounds, chosen by the same edge test
        // drawQuads uses for its first face.
        painter.drawGeoBox(r1, r2, index, isVertical());
        boolean visible = (isVertical() ?
                (PackedPointF.getX(q1.getFirst()) < PackedPointF.getX(q1.getFourth())
                        || PackedPointF.getX(q2.getFirst()) < PackedPointF.getX(q2.getFourth())) :
                (PackedPointF.getY(q1.getFirst()) < PackedPointF.getY(q1.getSecond())
                        || PackedPointF.getY(q2.getFirst()) < PackedPointF.getY(q2.getSecond())));
        painter.drawBox(visible ? r1 : r2, index);
    }

    /**
     * Vertical bars run along x from baseline to end with height barWidth; horizontal bars run
     * along y with width barWidth. The layerCount slots are centred on end. For example, a
     * horizontal bar with barWidth 10, 3 layers and end.x 100 starts at 85, so with no overlap the
     * slots begin at 85, 95 and 105.
     */
    private Bounds computeBounds(int layerCount, int layerIndex,
                                 long baseline, long end) {
        // The primary axis's isAscending result becomes computeOffset's reversed flag, so on
        // ascending axes layer 0 takes the last slot.
        float offset = computeOffset(barWidth, layerCount, layerIndex,
                options.getOverlap(),
                options.primaryAxis().isAscending());
        float x = isVertical() ? PackedPointF.getX(baseline) : (PackedPointF.getX(end) - (barWidth * layerCount / 2f));
        float y = isVertical() ? (PackedPointF.getY(end) + (barWidth * layerCount / 2f) - barWidth) : PackedPointF.getY(baseline);
        return new Bounds(
                (isVertical() ? x : (x + offset)),
                (isVertical() ? (y - offset) : PackedPointF.getY(end)),
                (isVertical() ? (PackedPointF.getX(end) - PackedPointF.getX(baseline)) : barWidth),
                (isVertical() ? barWidth : (PackedPointF.getY(baseline) - PackedPointF.getY(end))));
    }

    private void computeCenters(Canvas canvas, GeoPathRenderer painter)
            throws Exception {

        // Runs once per renderer; later calls return at once.
        if (centers != null)
            return;

        // There is one total per category, but category positions come from the first series only.
        // Grouping 1 uses a fixed extent of 1 in place of the total.
        float[] sums = TextMetrics.computeTotals(options);
        centers = new long[sums.length];
        PathSegment data = options.getLayers().get(0);

        for (int i = 0; i < sums.length; i++) {
            DataPoint point = data.getCategories().getPoint(i);
            float extent = (options.getGrouping() == 1) ? 1 : sums[i];
            long p1 = canvas.getPoint(point.getValue(), extent);
            long p2 = painter.projectPoint(p1);
            long p3 = painter.unprojectPoint(p2);
            centers[i] = PackedPointF.pack((PackedPointF.getX(p2) + PackedPointF.getX(p3)) / 2f,
                    (PackedPointF.getY(p2) + PackedPointF.getY(p3)) / 2f);
        }
    }

    private void computeFirstCenter(Canvas canvas, GeoPathRenderer painter)
            throws Exception {

        long p1 = canvas.getOrigin();
        long p2 = painter.projectPoint(p1);
        long p3 = painter.unprojectPoint(p2);
        baseline = PackedPointF.pack((PackedPointF.getX(p2) + PackedPointF.getX(p3)) / 2f,
                (PackedPointF.getY(p2) + PackedPointF.getY(p3)) / 2f);
    }

    private GeoPathRenderer getPainter(PathCanvas canvas, PathSegment data,
                                       ChartContext layout, int layerIdx) {
        // Painters are keyed by series index, so the layout, layerIdx and label mode passed for
        // later bars of the same series are ignored.
        GeoPathRenderer painter = (GeoPathRenderer) layoutCache.get(data.getSeriesIndex());

        if (painter == null) {
            painter = new GeoPathRenderer(canvas, data, layout, layerIdx, getLabelMode());
            layoutCache.put(data.getSeriesIndex(), painter);
        }
        return painter;
    }

    private boolean computeMinMax() {
        return (options.getGrouping() == 1
                || options.getGrouping() == 2);
    }

    private boolean isOverlay() {
        return (options.getGrouping() == 0);
    }

    private boolean isPieMode() {
        return (options.getGrouping() == 3);
    }

    private boolean isVertical() {
        return (options.getOrientation() == 0);
    }

    /**
     * Slots 16 and 10 are auto-unboxed, so a null entry throws NullPointerException.
     */
    private int getDrawMode() {
        return ((Integer) options.getAttributes().get(16));
    }

    private int getLabelMode() {
        return ((Integer) options.getAttributes().get(10));
    }
}
