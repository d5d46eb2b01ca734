/*
 * Splits each leg of a path into dash sub-paths and appends them to a list supplied by the caller.
 * enter records whether the current PathStartOp is closed. visit then builds a table of cumulative
 * lengths along the leg, steps through the dash array scaled by pen width, and turns each even
 * entry into either a circle or a polyline sub-path. The per-leg tables live in fields, and reset
 * clears them after every leg.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.CurveMath2;
import imaging.CurveSegment;
import imaging.CurveSegment2;
import imaging.FloatPairBits;
import imaging.Leg;
import imaging.Line;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.Pen;
import imaging.QuadTable;
import imaging.Visitor;

import java.util.ArrayList;

class DashedPathBuilder extends Visitor
{
    /**
     * Packed points of the current leg; for a closed leg the first point is repeated at the end,
     * and cumulativeLengths runs parallel to it.
     */
    private long[] pointIds;
    private double[] cumulativeLengths;
    private double totalLength;
    private int cap;
    private int join;
    private float[] dashValues;
    private ArrayList output;
    private boolean closed;
    private Pen strokeStyle;

    /** Appends dashed paths to specified list according with style.
     */
    static void appendDashedPath(ArrayList output, Path path, int cap, int join, float[] dashValues) throws Exception
    {
        new DashedPathBuilder().initialize(output, path, cap, join, dashValues);
    }

    private void initialize(ArrayList output, Path path, int cap, int join, float[] dashValues) throws Exception
    {
        this.cap = cap;
        this.join = join;
        this.dashValues = dashValues;
        // Without a pen, dash lengths are scaled by the width of a default pen built from
        // ArgbColor.WHITE_NO_ALPHA.
        strokeStyle = (path.getPen() != null) ? path.getPen() : new Pen(ArgbColor.WHITE_NO_ALPHA);
        this.output = output;
        // Apply dashes
        path.accept(this);
    }

    @Override
    public void enter(PathStartOp bn) throws Exception
    {
        closed = bn.isClosed();
        super.enter(bn);
    }

    /** Appends dashes to path.
     */
    @Override
    public void visit(Leg leg) throws Exception
    {
        buildCumulativeLengths(leg.getPoints());
        double start = 0; double end = 0;
        int idx = 0;
        // Each pass covers one dash entry of length width times value, clamped to the leg end. For
        // example, width 2, dashes {3, 1} and length 20 give dashes 0–6, 8–14 and 16–20, with gaps
        // 6–8 and 14–16. A leg of length 0 produces nothing.
        while (end < totalLength)
        {
            end = start + strokeStyle.getWidth() * dashValues[idx];
            if (end > totalLength)
                end = totalLength;
            // If index is even create sub-path
            if (idx % 2 == 0)
            {
                // Only the circle case and join 0 build a dash; any other combination breaks out
                // of the loop at the first even entry, so the leg adds no dashes.
                PathStartOp bn = new PathStartOp();
                // Special case: Draw circle for Round, Round
                if ((join == 2) && (cap == 2))
                {
                    // The dot's diameter equals the pen width, and its center lies one width past
                    // the dash start.
                    bn = createArc(FloatPairBits.packFloats(strokeStyle.getWidth(), strokeStyle.getWidth()),
                        pointAtLength(start + strokeStyle.getWidth()));
                }
                else if (join == 0)
                {
                    PointList o = segment(start, end);
                    bn.add(new Leg(o, false));
                }
                else
                    break;
                Path path = new Path(strokeStyle);
                path.add(bn);
                path = PathDecorator.simplify(path, false);
                path.setBrush(strokeStyle.getBrush());
                if (join == 0)
                {
                    // Only join-0 polyline dashes go through offsetOutline; circle dashes are
                    // added as built.
                    path = OutlineTransformer.offsetOutline(path);
                }
                ListUtils.addAndGetIndex(output, path);
            }
            start = end;
            // The dash index wraps to 0 after the last entry, so the pattern repeats along the
            // whole leg.
            if (idx == dashValues.length - 1)
                idx = 0;
            else
                idx++;
        }
        // This step is needed because buildCumulativeLengths adds onto totalLength; without it the
        // next leg would start from the previous leg's total.
        reset();
        super.visit(leg);
    }

    private PathStartOp createArc(long size, long center)
    {
        CurveSegment2 arc = new CurveSegment2();
        arc.setStartAngle(0);
        arc.setSweepAngle(360);
        arc.setSize(size);
        // The bounding box is shifted back by half the size on each axis so the circle is centered
        // on center; width 4 at (10, 10) gives location (8, 8) and size 4 by 4.
        arc.setLocation(PackedPointF.pack(PackedPointF.getX(center) - FloatPairBits.lowFloat(size) / 2f,
            PackedPointF.getY(center) - FloatPairBits.highFloat(size) / 2f));
        QuadTable quads = arc.toTable();
        PathStartOp bn = new PathStartOp();
        bn.setClosed(true);
        for (int i=0; i<quads.size(); i++)
        {
            bn.add(new CurveSegment(quads, i));
        }
        return bn;
    }

    /** Initializes distances of points to starting point.
     */
    private void buildCumulativeLengths(PointList points)
    {
        // Example: open points (0,0), (10,0), (10,10) give cumulative lengths [0, 10, 20]. When
        // the leg is closed, the first point is appended and the closing side adds about 14.14,
        // for a total near 34.14.
        pointIds = closed ? new long[points.size() + 1] : new long[points.size()];
        points.copyTo(pointIds, 0);
        if (closed)
            pointIds[points.size()] = points.get(0);
        cumulativeLengths = new double[pointIds.length];
        cumulativeLengths[0] = 0;
        for (int i=1; i<=points.size(); i++)
        {
            if (!closed && (i == points.size()))
                break;
            int next = (i == points.size()) ? 0 : i;
            totalLength += (double)CurveMath2.distance(points.get(i - 1), points.get(next));
            cumulativeLengths[i] = totalLength;
        }
    }

    /**
     * Returns the polyline for [start, end]: the point at start, each vertex whose cumulative
     * length lies strictly between start and end, then the point at end. With lengths [0, 10, 20]
     * on the points above, start 6 and end 14 give (6,0), (10,0), (10,4). Interior vertices are
     * gathered only on the end pass. Targets must lie in 0..totalLength; because the first
     * cumulative length is 0, the k - 1 branch is never reached at k = 0.
     */
    private PointList segment(double start, double end)
    {
        PointList points = new PointList();
        double cumLen = 0;
        long p = pointIds[0];
        long q = p;
        boolean endRound = false;
        // Append starting and ending points
        for (int i=0; i<2; i++)
        {
            double target = endRound ? end : start;
            for (int k=0; k<pointIds.length; k++)
            {
                if (target > cumulativeLengths[k])
                {
                    if (endRound && (start < cumulativeLengths[k]))
                        points.add(pointIds[k]);
                    continue;
                }
                else if (target == cumulativeLengths[k])
                {
                    p = q = pointIds[k];
                    cumLen = cumulativeLengths[k];
                }
                else
                {
                    p = pointIds[k]; q = pointIds[k - 1];
                    cumLen = cumulativeLengths[k];
                }
                break;
            }
            if (CurveMath2.isSamePoint(p, q))
                points.add(p);
            else
            {
                points.add(pointBack(p, q, cumLen - target));
            }
            endRound = true;
        }
        return points;
    }

    /** Resets this object.
     */
    private void reset()
    {
        pointIds = null;
        cumulativeLengths = null;
        totalLength = 0;
    }

    /** Gets point of path at specified distance from starting point.
     */
    private long pointAtLength(double target)
    {
        double cumLen = 0;
        long p = pointIds[0];
        long q = p;
        for (int k=0; k<pointIds.length; k++)
        {
            if (target > cumulativeLengths[k])
                continue;
            else if (target == cumulativeLengths[k])
            {
                p = q = pointIds[k];
                cumLen = cumulativeLengths[k];
            }
            else
            {
                p = pointIds[k]; q = pointIds[k - 1];
                cumLen = cumulativeLengths[k];
            }
            break;
        }
        // A target beyond the last cumulative length never breaks the loop, so p and q stay at the
        // first point and that point is returned.
        if (CurveMath2.isSamePoint(p, q))
            return p;
        else
            return pointBack(p, q, cumLen - target);
    }

    /** Gets the point that lies the given distance back from p toward q, on the line through both.
     */
    private static long pointBack(long p, long q, double distance)
    {
        Line line = new Line(q, p);
        long out[] = new long[1];
        // pointAt walks toward increasing y (increasing x on a level line); dir turns it back toward q.
        int dir = (int)Math.signum(PackedPointF.getY(p) - PackedPointF.getY(q));
        if (dir == 0)
            dir = (int)Math.signum(PackedPointF.getX(p) - PackedPointF.getX(q));
        // Both callers check isSamePoint first, so p and q differ here and dir is never 0.
        line.pointAt(p, (float)distance * -dir, out);
        return out[0];
    }

}
