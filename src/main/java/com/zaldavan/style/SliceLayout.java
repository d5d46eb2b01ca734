/*
 * Builds closed paths for angular slices of an ellipse and adds them to the plot's current
 * element. drawSegment makes a flat wedge or ring segment. drawArc splits a slice at each 90
 * degree boundary and, for each piece, draws a pair of quads joining the arc to a copy shifted
 * vertically by yOffset. It then draws one band over the pieces that start in [0,180) and finally
 * the outline of the whole slice. The static helpers split angles, flatten bounds and find a
 * slice's area midpoint.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveSegment2;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;

class SliceLayout
{
    private PathSegment engine;
    private ChartContext plot;
    /**
     * Slot counters in units of paths. They only grow and persist across calls, so each insertion
     * position depends on every pair this instance has already drawn.
     */
    private int leftSlots;
    private int rightSlots;
    private int slotCount;

    SliceLayout(PathSegment engine, ChartContext plot)
    {
        this.engine = engine;
        this.plot = plot;
    }

    /**
     * The outer arc runs forward. With empty inner bounds, the outline returns through the outer
     * arc's end, midPoint and start; otherwise it returns along the inner arc. The result is
     * styled with the secondary axis styles, unlike every other path here.
     */
    void drawSegment(double startAngle, double sweep, Bounds outer, Bounds inner, int index) throws Exception
    {
        Path path = new Path();
        PathStartOp op = new PathStartOp();

        CurveSegment2 outerArc = new CurveSegment2(outer, startAngle, sweep);
        op.add(outerArc);

        if (inner.isEmpty())
        {
            op.addPoints(new long[] { outerArc.getEndPoint(), outerArc.midPoint(), outerArc.getStartPoint() }, false);
        }
        else
        {
            // Sweeping -sweep from startAngle + sweep traces the inner arc from the end angle back
            // to the start, so the closed outline does not cross itself.
            CurveSegment2 innerArc = new CurveSegment2(inner, startAngle + sweep, -sweep);
            op.addLine(outerArc.getEndPoint(), innerArc.getStartPoint());
            op.add(innerArc);
            op.addLine(innerArc.getEndPoint(), outerArc.getStartPoint());
        }

        op.setClosed(true);
        path.add(op);
        TextMetrics.applyLabelStyle(path, engine.getPoints().getPage(index), getSecondaryAxis(), index);
        plot.peekElement().add(path);
    }

    /**
     * Example: a start of 80 and a sweep of 200 give pieces (80,10), (90,90), (180,90) and
     * (270,10). Only the first three start in [0,180), so firstAngle is 80, totalSweep is 190, and
     * the band covers 80 to 270.
     */
    void drawArc(float yOffset, double startAngle, double sweep, Bounds bounds, int index) throws Exception
    {
        Vec2[] slices = splitByQuadrant(new Vec2(startAngle, sweep));
        Matrix matrix = new Matrix();
        matrix.translate(0, yOffset);
        CurveSegment2[] pts = new CurveSegment2[slices.length];
        double firstAngle = Double.NaN;
        double totalSweep = 0;

        for (int i = 0; i < slices.length; i++)
        {
            Vec2 slice = slices[i];
            // Pieces starting outside [0,180) get flattened bounds, and the final outline is built
            // from these same per-piece arcs.
            Bounds sliceBounds = adjustForAngle(bounds, slice.x);
            Bounds offsetBounds = matrix.transformBounds(sliceBounds);
            CurveSegment2 slicePoint = new CurveSegment2(sliceBounds, slice.x, slice.y);
            // The second arc lies on the shifted bounds and runs reversed, so its end point lies
            // at the piece's start angle.
            drawLabelPair(slice, slicePoint, new CurveSegment2(offsetBounds, slice.x + slice.y, -slice.y), index);

            if (slice.x >= 0 && slice.x < 180)
            {
                totalSweep += slice.y;

                if (Double.isNaN(firstAngle))
                {
                    firstAngle = slice.x;
                }
            }

            pts[i] = slicePoint;
        }

        // The band is added first and the slice outline last, so the outline follows the band in
        // the element's child list.
        drawBackgroundSlice(bounds, matrix, index, firstAngle, totalSweep);
        drawPolygon(pts, index);
    }

    /**
     * Builds two four-point paths, one at each end of the piece, joining the original arc to the
     * shifted one, with opacity values 50 and 75. For pieces starting in [90,270) the end-angle
     * path comes first; otherwise the start-angle path does. Zero-sweep pieces are built but never
     * inserted; splitByQuadrant produces them when a slice ends exactly on a quadrant boundary.
     */
    private void drawLabelPair(Vec2 slice, CurveSegment2 first, CurveSegment2 second, int index) throws Exception
    {
        Path[] paths = new Path[2];

        Path outer = createFilledPath(
                new long[] { first.getStartPoint(), first.midPoint(), second.midPoint(), second.getEndPoint() },
                index,
                50.0f);

        Path inner = createFilledPath(
                new long[] { first.getEndPoint(), first.midPoint(), second.midPoint(), second.getStartPoint() },
                index,
                75.0f);

        if (slice.x >= 90 && slice.x < 270)
        {
            paths[0] = inner;
            paths[1] = outer;
        }
        else
        {
            paths[0] = outer;
            paths[1] = inner;
        }

        if (MathUtil.isZero(slice.y))
        {
            return;
        }

        int slot = allocateSlot(slice);
        plot.peekElement().insertAll(slot, paths);
    }

    /**
     * Returns the child index for the next pair and always reserves two slots. Pieces in [-90,90)
     * take slotCount, pieces in [90,270) take slotCount - (leftSlots + rightSlots), pieces at 270
     * or above take slotCount - leftSlots, and pieces below -90 take 0. On a fresh instance,
     * pieces at 10, 100 and 300 degrees get slots 0, 0 and 2.
     */
    private int allocateSlot(Vec2 slice)
    {
        int slotSize = 2;
        int slot = 0;

        if (slice.x >= -90 && slice.x < 90)
        {
            slot = slotCount;
            leftSlots += slotSize;
        }
        else if (slice.x >= 90 && slice.x < 270)
        {
            slot = slotCount - (leftSlots + rightSlots);
            rightSlots += slotSize;
        }
        else if (slice.x >= 270)
        {
            slot = slotCount - leftSlots;
        }

        slotCount += slotSize;
        return slot;
    }

    /**
     * Styles the path with the primary axis styles, then applies the opacity to the fill that
     * styling just set, then applies label formatting.
     */
    private Path createFilledPath(long[] points, int index, float opacity) throws Exception
    {
        Path path = Path.fromPoints(points, false, true);
        TextMetrics.applyLabelStyle(path, engine.getPoints().getPage(index), getPrimaryAxis(), index);
        path.setFill(GeoPathRenderer.applyOpacity(path.getFill(), opacity));
        TextMetrics.applyLabelFormat(path);
        return path;
    }

    /**
     * A NaN start means no piece began in [0,180), so no band is drawn. Otherwise the band spans
     * the unflattened bounds and gets a directional fill over the union of both bounds.
     */
    private void drawBackgroundSlice(Bounds bounds, Matrix matrix, int index, double startAngle, double sweep) throws Exception
    {
        if (Double.isNaN(startAngle))
        {
            return;
        }

        Bounds sliceBounds = bounds;
        Bounds offsetBounds = matrix.transformBounds(sliceBounds);
        Path path = buildSegmentPath(sliceBounds, offsetBounds, startAngle, sweep);
        TextMetrics.applyLabelStyle(path, engine.getPoints().getPage(index), getPrimaryAxis(), index);
        path.setFill(GeoPathRenderer.buildDirectionalFill(path.getFill(), true, Bounds.union(sliceBounds, offsetBounds)));
        plot.peekElement().add(path);
    }

    /**
     * Closed outline: the arc on outer, a line across, the same angles backwards on inner, and a
     * line back.
     */
    private static Path buildSegmentPath(Bounds outer, Bounds inner, double startAngle, double sweep)
    {
        CurveSegment2 first = new CurveSegment2(outer, startAngle, sweep);
        CurveSegment2 second = new CurveSegment2(inner, startAngle + sweep, -sweep);
        Path path = new Path();
        PathStartOp op = new PathStartOp();
        op.add(first);
        op.addLine(first.getEndPoint(), second.getStartPoint());
        op.add(second);
        op.addLine(second.getEndPoint(), first.getStartPoint());
        op.setClosed(true);

        path.add(op);
        return path;
    }

    /**
     * Chains every piece's arc into one outline and closes it through the last arc's end and the
     * first piece's midPoint and start. pts must be non-empty, and the pen width is set to 1 after
     * styling, so the style's width is replaced.
     */
    private void drawPolygon(CurveSegment2[] pts, int index) throws Exception
    {
        Path path = new Path();
        PathStartOp op = new PathStartOp();
        op.setClosed(true);
        path.add(op);

        for (CurveSegment2 point : pts)
        {
            op.add(point);
        }

        op.addPoints(new long[] { pts[pts.length - 1].getEndPoint(), pts[0].midPoint(), pts[0].getStartPoint() }, false);

        TextMetrics.applyLabelStyle(path, engine.getPoints().getPage(index), getPrimaryAxis(), index);
        TextMetrics.applyLabelFormat(path);

        path.getPen().setWidth(1);
        plot.peekElement().add(path);
    }

    /**
     * Splits a (start, sweep) pair at multiples of 90 degrees. The start is reduced mod 360 but
     * may stay negative; for example, -30 with a sweep of 60 gives (-30,30) and (0,30). A slice
     * ending exactly on a boundary, such as start 0 and sweep 90, yields a trailing (90,0) piece.
     */
    private static Vec2[] splitByQuadrant(Vec2 slice)
    {
        double start = slice.x % 360;
        double end = start + slice.y;

        int startQuadrant = (int) Math.floor(start / 90);
        int endQuadrant = (int) Math.floor(end / 90);

        if (startQuadrant == endQuadrant)
        {
            return new Vec2[] { new Vec2(start, slice.y) };
        }

        Vec2[] result = new Vec2[endQuadrant - startQuadrant + 1];
        double segmentStart = start;

        for (int q = startQuadrant; q <= endQuadrant; q++)
        {
            double segmentEnd = (q + 1) * 90;

            if (segmentEnd > end)
            {
                segmentEnd = end;
            }

            // The mod 360 on both values wraps pieces past a full turn; for example, start 350
            // with a sweep of 20 gives (350,10) and then (0,10).
            result[q - startQuadrant] = new Vec2(segmentStart, (segmentEnd - segmentStart) % 360);
            segmentStart = segmentEnd % 360;
        }

        return result;
    }

    /**
     * For angles outside [0,180), the height shrinks symmetrically by 2 * (1 - h/w) * h / 6. For
     * example, 300 by 150 bounds give an inset of 12.5, so y grows by 12.5 and the height becomes
     * 125. Square bounds are unchanged, and bounds taller than they are wide grow.
     */
    static Bounds adjustForAngle(Bounds bounds, double angle)
    {
        if (angle < 0 || angle >= 180)
        {
            float inset = (1 - bounds.getHeight() / bounds.getWidth()) * bounds.getHeight() / 6;

            return new Bounds(
                    bounds.getX(),
                    bounds.getY() + inset,
                    bounds.getWidth(),
                    bounds.getHeight() - inset * 2);
        }

        return bounds;
    }

    /**
     * Uses Heron's formula to find the area of the triangle through the start, end and midPoint of
     * each 1 degree step over a full turn; index i covers startAngle + i.
     */
    static double[] computeTriangleAreas(double startAngle, Bounds bounds)
    {
        double[] areas = new double[360];
        double a = startAngle;

        for (int i = 0; i < 360; i++)
        {
            CurveSegment2 point = new CurveSegment2(bounds, a, 1);
            long x1 = point.getStartPoint();
            long x2 = point.getEndPoint();
            long x3 = point.midPoint();

            double a1 = Math.sqrt(Math.pow(PackedPointF.getX(x2) - PackedPointF.getX(x1), 2) + Math.pow(PackedPointF.getY(x2) - PackedPointF.getY(x1), 2));
            double b1 = Math.sqrt(Math.pow(PackedPointF.getX(x2) - PackedPointF.getX(x3), 2) + Math.pow(PackedPointF.getY(x2) - PackedPointF.getY(x3), 2));
            double c1 = Math.sqrt(Math.pow(PackedPointF.getX(x3) - PackedPointF.getX(x1), 2) + Math.pow(PackedPointF.getY(x3) - PackedPointF.getY(x1), 2));
            double s = (a1 + b1 + c1) / 2;
            areas[i] = Math.sqrt((s * (s - a1) * (s - b1) * (s - c1)));
            a += 1;
        }

        return areas;
    }

    /**
     * Sweeps of 10 or more use ceil(sweep) one-degree steps, so 45.5 gives 46 steps and the last
     * step overshoots the end by 0.5. Smaller sweeps use ten equal steps; for example, 4 gives
     * steps of 0.4. A zero sweep returns a single 0.
     */
    static double[] computeSliceAreas(double startAngle, double sweep, Bounds bounds)
    {
        if (MathUtil.isZero(sweep))
        {
            return new double[] { 0 };
        }

        double step;
        int count;

        if (sweep >= 10)
        {
            step = 1;
            count = (int) Math.ceil(sweep);
        }
        else
        {
            step = sweep / 10;
            count = 10;
        }

        double[] areas = new double[count];
        double a = startAngle;

        for (int i = 0; i < count; i++)
        {
            CurveSegment2 point = new CurveSegment2(bounds, a, step);
            long x1 = point.getStartPoint();
            long x2 = point.getEndPoint();
            long x3 = point.midPoint();

            double a1 = Math.sqrt(Math.pow(PackedPointF.getX(x2) - PackedPointF.getX(x1), 2) + Math.pow(PackedPointF.getY(x2) - PackedPointF.getY(x1), 2));
            double b1 = Math.sqrt(Math.pow(PackedPointF.getX(x2) - PackedPointF.getX(x3), 2) + Math.pow(PackedPointF.getY(x2) - PackedPointF.getY(x3), 2));
            double c1 = Math.sqrt(Math.pow(PackedPointF.getX(x3) - PackedPointF.getX(x1), 2) + Math.pow(PackedPointF.getY(x3) - PackedPointF.getY(x1), 2));
            double s = (a1 + b1 + c1) / 2;
            areas[i] = Math.sqrt((s * (s - a1) * (s - b1) * (s - c1)));
            a += step;
        }

        return areas;
    }

    /**
     * Returns the angle that splits the slice's area in half. When width and height are within 1
     * of each other, the plain angular midpoint is used. Otherwise the method finds the first step
     * whose running area reaches half the total.
     */
    static double findAreaMidpoint(double startAngle, double sweep, Bounds bounds)
    {
        if (MathUtil.isWithinTolerance(bounds.getWidth(), bounds.getHeight(), 1))
        {
            return MathUtil.normalizeAngle(startAngle + (sweep / 2));
        }

        double[] areas = computeSliceAreas(startAngle, sweep, bounds);
        double total = 0;

        for (int i = 0; i < areas.length; i++)
        {
            total += areas[i];
        }

        double half = total / 2;
        double running = 0;
        int index;

        for (index = 0; index < areas.length; index++)
        {
            running += areas[index];

            if (running >= half)
            {
                break;
            }
        }

        // The result is the angle at the end of that step. For example, a sweep of 4 gives ten 0.4
        // degree steps, and if half is reached at index 4 the result is startAngle + 2. A zero
        // total stops at index 0.
        return MathUtil.normalizeAngle(startAngle + ((index + 1) * (sweep / areas.length)));
    }

    private ValueAxisStyles getPrimaryAxis()
    {
        return plot.getLayout().getPrimaryAxis();
    }

    /**
     * Only drawSegment uses these secondary styles; every other path here uses the primary ones.
     */
    private ValueAxisStyles getSecondaryAxis()
    {
        return plot.getLayout().getSecondaryAxis();
    }
}
