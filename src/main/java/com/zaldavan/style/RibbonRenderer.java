/*
 * Draws a banded surface. Each layer's points form one row of a grid, shifted in depth by a
 * matrix; neighbouring cells make quads that are split into two triangles and clipped to each
 * value band between consecutive runs. Clipped pieces are styled per band, collected per band
 * index in groups, and then added to the current element. The legend holds one entry per band
 * between axis ticks. The min and max data values are cached on first use for slope shading.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CharsetMap;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PointList;
import imaging.StringUtils2;
import java.util.ArrayList;

class RibbonRenderer extends ChartRenderer {

    private SeriesSpec2 series;

    public RibbonRenderer(DataSeries2 series) {
        super(series);
        this.series = (SeriesSpec2) series;
    }

    @Override
    protected void renderFills(ItemLayout keys, ChartContext s) throws Exception {
        // The settings below are made on a copy rather than on the chart's own secondary axis.
        AxisSettings a = series.secondaryAxis().copy();
        a.setDataRange(series.getChart().computeBoundsFor(series, new Bounds(0L, s.getSize()), s, true));
        a.setChartModel(s);
        a.setSnapTicks(true);
        // Type 13 is SeriesSpec2's own type; ExtendedSeriesSpec reports 14 and leaves skip ticks
        // off.
        a.setSkipTicks(series.getType() == 13);
        for (PathSegment seg : series.getLayers()) {
            a.getTickSource().addSeries(seg.getValues(), seg.getSecondaryAxisData(), seg.getCount());
        }
        // One entry per band between neighbouring ticks, so n ticks give n-1 entries, each
        // labelled from v1 and v2 through the "{0}-{1}" pattern.
        for (int i = 0; i < a.getTickSource().ticks().length - 1; i++) {
            float v1 = a.getTickSource().ticks()[i].getValue();
            float v2 = a.getTickSource().ticks()[i + 1].getValue();

            // With scale unit 0 the style index runs backwards. E.g. with 5 ticks (4 bands), i=0
            // gets index 3 and i=3 gets index 0.
            int index = a.getScale().getUnit() == 0 ? a.getTickSource().ticks().length - (i + 2) : i;

            ShapeStyle st = series.getAxisSpec().getProperties(index);
            Path c = Path.fromBounds(keys.getLayout().getBounds());
            TextMetrics.applyLabelStyle(c, st, null, s.getLayout().getTextStyle(), index);
            // For a visible series the fill is cleared after formatting, so the entry has no fill.
            if (series.isVisible()) {
                TextMetrics.applyLabelFormat(c);
                c.setFill((Drawable3) null);
            }
            keys.addItem(c, StringUtils2.format("{0}-{1}", new Object[]{v1, v2}));
        }
    }

    @Override
    protected void renderStrokes(ItemLayout keys, ChartContext s) throws Exception {
        renderFills(keys, s);
    }

    @Override
    protected void render(Canvas b, ChartContext s) throws Exception {
        FlexRowLayout c = (FlexRowLayout) b;
        Point2[][] points = buildPoints(c);
        // Each cell joins points (i,j), (i+1,j), (i+1,j+1) and (i,j+1). A cell touching a missing
        // point, such as one past a shorter layer's end, is skipped.
        for (int i = 0; i < series.getLayers().size() - 1; i++) {
            for (int j = 0; j < series.getMaxLayerCount() - 1; j++) {
                if (points[i][j] == null || points[i + 1][j] == null || points[i + 1][j + 1] == null || points[i][j + 1] == null) {
                    continue;
                }
                drawQuad(i, c, new Point2[]{points[i][j], points[i + 1][j], points[i + 1][j + 1], points[i][j + 1]}, s);
            }
        }
        // Bands are added in order, or backwards when the layout has no children. Empty bands are
        // left out.
        for (int j = 0; j < groups.size(); j++) {
            int index = c.getChildCount() == 0 ? groups.size() - (j + 1) : j;
            Segment g = (Segment) groups.valueAt(index);
            if (g.getDescriptor().size() > 0) {
                s.peekElement().add((Drawable) g.getDescriptor());
            }
        }
    }

    private Point2[][] buildPoints(FlexRowLayout c) throws Exception {
        Matrix m = new Matrix();
        // With unit 0, layers are laid out back to front. The offset starts at the last layer's
        // shift and steps back one cell per layer; otherwise it starts at zero and steps forward.
        // E.g. 3 layers with 20x10 cells give offsets (40,-20), (20,-10), (0,0).
        if (c.getAxis().getScale().getUnit() == 0) {
            int index = series.getLayers().size() - 1;
            m.translate(c.getCellWidth() * index, -c.getCellHeight() * index);
        }
        // Rows with fewer points than getMaxLayerCount leave null entries, which render skips.
        Point2[][] points = new Point2[series.getLayers().size()][series.getMaxLayerCount()];
        for (int i = 0; i < series.getLayers().size(); i++) {
            PathSegment seg = series.getLayers().get(i);
            long[] pts = c.getPoints(seg);
            // Shifts this layer's points in place by the current depth offset.
            m.transformPoints(pts);
            for (int j = 0; j < pts.length; j++) {
                // Assumes the layer's values hold at least pts.length points, because they are
                // read by the same index j.
                points[i][j] = new Point2(pts[j], seg.getValues().getPoint(j).getValue());
            }
            if (c.getAxis().getScale().getUnit() == 0) {
                m.translate(-c.getCellWidth(), c.getCellHeight());
            } else {
                m.translate(c.getCellWidth(), -c.getCellHeight());
            }
        }
        return points;
    }

    private void drawQuad(int seriesIndex, FlexRowLayout c, Point2[] coords, ChartContext s) throws Exception {
        Point2[] a;
        Point2[] b;
        boolean isFront = isFront(coords, c);
        boolean reversed = c.getChildCount() == 0;
        if (isFront) {
            // Front quads split along diagonal 0-2 into triangles (0,1,2) and (0,3,2). Others
            // split along 1-3 into (1,2,3) and (1,0,3).
            a = new Point2[]{coords[0], coords[1], coords[2]};
            b = new Point2[]{coords[0], coords[3], coords[2]};
        } else {
            a = new Point2[]{coords[1], coords[2], coords[3]};
            b = new Point2[]{coords[1], coords[0], coords[3]};
        }
        float[] opacity = gradientStops(coords, isFront);
        // Both triangles are clipped to each band between neighbouring runs. The style index
        // reverses when the layout has no children, as in render.
        for (int i = 0; i < c.getRuns().length - 1; i++) {
            float v1 = c.getRuns()[i].getValue();
            float v2 = c.getRuns()[i + 1].getValue();
            int index = reversed ? c.getRuns().length - (i + 2) : i;
            // A triangle outside the band gives null, which Segment.add ignores.
            Path[] p = new Path[]{buildTriangle(a, v1, v2, index, opacity[0], s),
                buildTriangle(b, v1, v2, index, opacity[1], s)};
            addPaths(isFront, i, seriesIndex, p);
        }
    }

    // Chooses the diagonal (0-2 when true, 1-3 otherwise) that splits the quad into two triangles
    private static boolean isFront(Point2[] coords, FlexRowLayout c) throws Exception {
        int min = 0;
        // Strict comparisons make the first corner holding an extreme value win ties.
        float minvalue = coords[0].value;
        int max = 0;
        float maxvalue = coords[0].value;
        for (int i = 0; i < coords.length; i++) {
            if (minvalue > coords[i].value) {
                minvalue = coords[i].value;
                min = i;
            }
            if (maxvalue < coords[i].value) {
                maxvalue = coords[i].value;
                max = i;
            }
        }
        // With children, the diagonal through the highest corner is used: a maximum at corner 0 or
        // 2 picks 0-2.
        if (c.getChildCount() != 0) {
            return max == 0 || max == 2;
        }
        // Otherwise 0-2 is chosen when the lowest corner lies on it or both its ends share a band,
        // unless both ends of 1-3 share a band. E.g. values 1, 5, 2, 6 with one band 0-10 put both
        // diagonals in that band, so 1-3 is used.
        boolean bottom = min == 0 || min == 2;
        boolean front1 = anySpanCrosses(coords[0].value, coords[2].value, c);
        boolean front2 = anySpanCrosses(coords[1].value, coords[3].value, c);
        return (bottom || front1) && !front2;
    }

    // Shading opacities of the two triangles, derived from their slopes
    private float[] gradientStops(Point2[] coords, boolean isFront) {
        // dy is one layer's share of depth, and dx and dx2 are the value drops along edges 0-3 and
        // 1-2, scaled by the data range. For finite slopes each sine lies in (0, 1], so the
        // opacities fall between 20 and 100. E.g. equal values at corners 0 and 3 give dx=0 and a
        // sine of 1, so that triangle gets 100 or 20, by sign1.
        float dy = 1f / series.getMaxLayerCount();
        float dx = (coords[0].value - coords[3].value) / (getMaxValue() - getMinValue());
        float dx2 = (coords[1].value - coords[2].value) / (getMaxValue() - getMinValue());
        float v = isFront ? (coords[0].value + coords[2].value) / 2 : (coords[1].value + coords[3].value) / 2;
        float df1 = isFront ? (coords[1].value - v) : (coords[0].value - v);
        float df2 = isFront ? (v - coords[3].value) : (v - coords[2].value);
        // A difference of zero counts as negative.
        int sign1 = df1 > 0 ? 1 : -1;
        int sign2 = df2 > 0 ? 1 : -1;
        float op1 = (float) Math.sin(Math.atan2(dy, dx)) * sign1;
        float op2 = (float) Math.sin(Math.atan2(dy, dx2)) * sign2;
        return new float[]{60 + 40f * op2, 60 + 40f * op1};
    }

    private final class Point2 {

        public float x;
        public float y;
        public float value;

        public Point2(long pt, float value) {
            x = PackedPointF.getX(pt);
            y = PackedPointF.getY(pt);
            this.value = value;
        }
    }

    private Path buildTriangle(Point2[] pts, float minvalue, float maxvalue, int index, float opacity, ChartContext s) throws Exception {
        // The band test uses the triangle's lowest and highest corner values.
        float min = pts[0].value;
        float max = pts[0].value;
        for (Point2 pt : pts) {
            min = Math.min(min, pt.value);
            max = Math.max(max, pt.value);
        }
        // A triangle wholly below or above the band, or only touching its edge, gives no path.
        // E.g. values 0 to 10 against band 10 to 20 give max=10 <= 10.
        if (min >= maxvalue || max <= minvalue) {
            return null; //segment is out of range, skip
        }
        PointList inner = new PointList();
        // Walks each edge, closing back to the first corner. An edge inside the band adds both
        // ends. Otherwise in-band ends are kept and the edge's crossings of the band limits are
        // added between them. A shared corner is added by both of its edges.
        for (int i = 0; i < pts.length; i++) {
            Point2 pt1 = pts[i];
            Point2 pt2 = i + 1 < pts.length ? pts[i + 1] : pts[0];
            if (bothInRange(pt1.value, pt2.value, minvalue, maxvalue)) {
                inner.add(PackedPointF.pack(pt1.x, pt1.y));
                inner.add(PackedPointF.pack(pt2.x, pt2.y));
            } else {
                if (isBetween(pt1.value, minvalue, maxvalue)) {
                    inner.add(PackedPointF.pack(pt1.x, pt1.y));
                }
                // Crossings are added in the order met along the edge: a rising edge meets
                // minvalue first, a falling edge meets maxvalue first.
                if (pt1.value < pt2.value) {
                    clipSegment(minvalue, pt1, pt2, inner);
                    clipSegment(maxvalue, pt1, pt2, inner);
                } else {
                    clipSegment(maxvalue, pt1, pt2, inner);
                    clipSegment(minvalue, pt1, pt2, inner);
                }
                if (isBetween(pt2.value, minvalue, maxvalue)) {
                    inner.add(PackedPointF.pack(pt2.x, pt2.y));
                }
            }
        }
        if (inner.size() == 0) {
            // Returns null when no points were collected; Segment.add ignores null.
            return null;
        }
        return buildPath(inner, index, opacity, series.getAxisSpec().getProperties(index), s);
    }

    private static void clipSegment(float value, Point2 pt1, Point2 pt2, PointList inner) {
        // Skips a limit that the edge does not reach.
        if (!isBetween(value, pt1.value, pt2.value)) {
            return;
        }
        // f is the fraction along the edge where the value equals the limit. E.g. values 2 to 6
        // and limit 5 give f=0.75, so the point lies three quarters of the way from pt1 to pt2.
        float f = normalized(value, pt1.value, pt2.value);
        inner.add(PackedPointF.pack(pt1.x + (pt2.x - pt1.x) * f, pt1.y + (pt2.y - pt1.y) * f));
    }

    private Path buildPath(PointList coords, int index, float opacity, ShapeStyle st, ChartContext s) throws Exception {
        Path c = Path.fromPoints(coords.toArray(), false, true);
        TextMetrics.applyLabelStyle(c, st, null, s.getLayout().getTextStyle(), index);
        // A visible series keeps only the outline. Otherwise the style's fill is passed through
        // applyOpacity with the slope opacity before formatting.
        if (series.isVisible()) {
            TextMetrics.applyLabelFormat(c);
            c.setFill((Drawable3) null);
        } else {
            c.setFill(GeoPathRenderer.applyOpacity(c.getFill(), opacity));
            TextMetrics.applyLabelFormat(c);
        }
        c.getPen().setStartCap(1);
        return c;
    }

    private void addPaths(boolean isFront, int index, int seriesIndex, Path[] coords) {
        // setIndex resets the insert position when the series index changes. Each series'
        // triangles therefore go in at the start of the band's descriptor, ahead of those from
        // series drawn earlier, while staying in their own order.
        Segment g = segment(index);
        g.setIndex(seriesIndex);
        for (int i = 0; i < coords.length; i++) {
            // When not front, the two triangles go in reverse order, b before a.
            g.add(coords[isFront ? i : coords.length - (i + 1)]);
        }
    }

    private static boolean anySpanCrosses(float v1, float v2, FlexRowLayout c) throws Exception {
        // True when v1 and v2 lie together in at least one band between neighbouring runs.
        boolean b = false;
        for (int i = 0; i < c.getRuns().length - 1; i++) {
            float min = c.getRuns()[i].getValue();
            float max = c.getRuns()[i + 1].getValue();
            b |= bothInRange(v1, v2, min, max);
        }
        return b;
    }

    private static boolean bothInRange(float v1, float v2, float min, float max) {
        return isBetween(v1, min, max) && isBetween(v2, min, max);
    }
    // ------------------------------- groups ----------------------------------

    private CharsetMap groups = new CharsetMap();

    private Segment segment(int index) {
        // Creates a band's segment on first use, keyed by band index.
        if (groups.get(index) == null) {
            groups.put(index, new Segment());
        }
        return (Segment) groups.get(index);
    }

    /**
     * Collects one band's triangles in a Descriptor. count is where the next triangle of the
     * current series index is inserted, and index starts at 0, so series 0 needs no reset.
     */
    private class Segment {

        private int index;
        private int count;
        private Descriptor descriptor = new Descriptor();

        public void setIndex(int index) {
            if (index == this.index) {
                return;
            }
            this.index = index;
            count = 0;
        }

        public void add(Drawable p) {
            if (p == null) {
                return;
            }
            descriptor.insert(count, p);
            count++;
        }

        public Descriptor getDescriptor() {
            return descriptor;
        }
    }

    private static boolean isBetween(float value, float min, float max) {
        // Inclusive and independent of order, e.g. isBetween(3, 5, 1) is true.
        return (value >= min && value <= max) || (value >= max && value <= min);
    }

    private static float normalized(float v, float min, float max) {
        // Finds where v lies between min and max by taking the x at y=v on the line from (0,min)
        // to (1,max).
        long pointMax = PackedPointF.pack(1, max);
        long pointMin = PackedPointF.pack(0, min);
        return interpolate(pointMin, pointMax, v);
    }

    private static float interpolate(long pt1, long pt2, float y) {
        float dx = PackedPointF.getX(pt2) - PackedPointF.getX(pt1);
        float dy = PackedPointF.getY(pt2) - PackedPointF.getY(pt1);
        // On a vertical line every y maps to the same x.
        if (MathUtil.isZero(dx)) {
            return PackedPointF.getX(pt1);
        }
        // A flat line has no single x for a given y, so NaN is returned.
        if (MathUtil.isZero(dy)) {
            return Float.NaN;
        }
        float k = dy / dx;
        // x = (y - y1) / slope + x1.
        return (y - PackedPointF.getY(pt1)) / k + PackedPointF.getX(pt1);
    }

    /**
     * NaN means not yet computed. Both values are filled from every layer's values on first use
     * and then kept; if every layer is empty they stay NaN and the scan repeats on each call.
     */
    private float maxValue = Float.NaN;
    private float minValue = Float.NaN;

    private void computeMinMax() {
        for (PathSegment seg : series.getLayers()) {
            for (int i = 0; i < seg.getCount(); i++) {
                float value = seg.getValues().getPoint(i).getValue();
                maxValue = Float.isNaN(maxValue) ? value : Math.max(maxValue, value);
                minValue = Float.isNaN(minValue) ? value : Math.min(minValue, value);
            }
        }
    }

    private float getMaxValue() {
        if (Float.isNaN(maxValue)) {
            computeMinMax();
        }
        return maxValue;
    }

    private float getMinValue() {
        if (Float.isNaN(minValue)) {
            computeMinMax();
        }
        return minValue;
    }
}
