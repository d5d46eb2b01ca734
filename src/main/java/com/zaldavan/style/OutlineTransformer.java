/*
 * Turns a stroked path into a filled outline whose edges lie half the pen width on each side of
 * every leg. offsetOutline runs a fresh transformer as a visitor over the path: enter starts a
 * buffer for each figure, visit appends offset contours for each leg, and exit adds the buffer to
 * the output path. The buffer and the offset distance are shared across these callbacks, so visit
 * depends on enter having run for the same figure.
 */
package com.zaldavan.style;

import java.util.ArrayList;

import imaging.Leg;
import imaging.Line;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Visitor;

/**
 * Builds path contour taking into account path pen
 */

public class OutlineTransformer extends Visitor
{
    private Path outline;
    private PathStartOp pathBuffer;
    private float offsetDistance;

    public static Path offsetOutline(Path path) throws Exception
    {
        OutlineTransformer t = new OutlineTransformer();
        t.outline = new Path(path.getPen());
        t.offsetDistance = path.getPen().getWidth();
        path.accept(t);
        // Swaps stroke for fill: the pen is dropped and its brush fills the outline instead.
        t.outline.setPen(null);
        t.outline.setBrush(path.getPen().getBrush());

        return t.outline;
    }

    @Override
    public void enter(PathStartOp bn) throws Exception
    {
        pathBuffer = new PathStartOp();
        pathBuffer.setClosed(bn.isClosed());
        super.enter(bn);
    }

    @Override
    public void visit(Leg leg) throws Exception
    {
        pathBuffer.addAll(buildOffsetPath(leg, pathBuffer.isClosed()));
        super.visit(leg);
    }

    @Override
    public void exit(PathStartOp bn) throws Exception
    {
        outline.add(pathBuffer);
        super.exit(bn);
    }

    /**
     * Open legs need at least two points, since the first step reads index 1.
     */
    private ArrayList buildOffsetPath(Leg leg, boolean closed)
    {
        // Closed and open figures both use the pen width as the offset.
        float offsetDelta = offsetDistance;
        Leg leftLeg = new Leg();
        Leg rightLeg = new Leg();
        long prevPoint = 0;
        long currPoint = 0;
        long nextPoint = 0;
        float prevOffsetDelta = 0;

        for (int i = 0; i < leg.getPoints().size(); ++i)
        {
            if (i == 0)
            {
                // An open leg has no wraparound, so the second point acts as the previous one; a
                // closed leg uses its last point.
                if (closed)
                    prevPoint = leg.getPoints().get(leg.getPoints().size() - 1);
                else
                    prevPoint = leg.getPoints().get(1);
                currPoint = leg.getPoints().get(0);
            }
            if (i == leg.getPoints().size() - 1)
                if (closed)
                    nextPoint = leg.getPoints().get(0);
                else
                    nextPoint = leg.getPoints().get(i - 1);
            else
                nextPoint = leg.getPoints().get(i + 1);

            float offsetDelta2;
            // At the last point of an open leg there is no following segment, so the direction
            // sign comes from the incoming segment.
            if (i == leg.getPoints().size() - 1 && !closed)
                offsetDelta2 = comparePoints(prevPoint, currPoint);
            else
                offsetDelta2 = comparePoints(currPoint, nextPoint);
            // Example: with pen width 4, the segment (0,0) to (10,0) gives comparePoints 1, so
            // each side is offset by 1 * 4 / 2 = 2.
            offsetDelta2 = offsetDelta2 * offsetDelta / 2f;

            if (i == 0)
                prevOffsetDelta = comparePoints(prevPoint, currPoint) * offsetDelta / 2f;

            Line currLeg = new Line(currPoint, nextPoint);
            Line prevLeg = new Line(prevPoint, currPoint);

            Line leftOffsetLeg, rightOffsetLeg;
            leftOffsetLeg = currLeg.offsetBy(offsetDelta2);
            rightOffsetLeg = currLeg.offsetBy(-offsetDelta2);

            long[] leftPoint = new long[1];
            long[] rightPoint = new long[1];


            // Parallel segments give no usable join intersection, so the offset points come from
            // the perpendicular at the current point; otherwise the previous and current offset
            // lines are intersected to form the join.
            if (Line.isParallel(currLeg, prevLeg))
            {
                Line normalLegFromPoint = currLeg.perpendicularAt(currPoint);
                Line.intersect(normalLegFromPoint, leftOffsetLeg, leftPoint);
                Line.intersect(normalLegFromPoint, rightOffsetLeg, rightPoint);
            }
            else
            {
                Line prevLeftOffsetLeg;
                Line prevRightOffsetLeg;
                prevLeftOffsetLeg = prevLeg.offsetBy(prevOffsetDelta);
                prevRightOffsetLeg = prevLeg.offsetBy(-prevOffsetDelta);

                Line.intersect(prevLeftOffsetLeg, leftOffsetLeg, leftPoint);
                Line.intersect(prevRightOffsetLeg, rightOffsetLeg, rightPoint);
            }

            leftLeg.getPoints().add(leftPoint[0]);
            rightLeg.getPoints().add(rightPoint[0]);

            prevPoint = currPoint;
            currPoint = nextPoint;
            prevOffsetDelta = offsetDelta2;
        }

        ArrayList lst = new ArrayList();
        // Closed legs yield two separate contours with the right side reversed; open legs join the
        // left side and the reversed right side into one loop around the stroke.
        if (closed)
        {
            ListUtils.addAndGetIndex(lst, leftLeg);
            rightLeg.getPoints().reverse();
            ListUtils.addAndGetIndex(lst, rightLeg);
        }
        else
        {
            rightLeg.getPoints().reverse();
            leftLeg.getPoints().addAll(rightLeg.getPoints());
            ListUtils.addAndGetIndex(lst, leftLeg);
        }

        return lst;
    }

    /**
     * Returns a direction sign: -1 when x decreases, or when x is equal and y increases; otherwise
     * 1, identical points included. Example: (5,0) to (5,10) gives -1.
     */
    private static int comparePoints(long point1, long point2)
    {
        if (PackedPointF.getX(point1) > PackedPointF.getX(point2))
            return -1;
        if (PackedPointF.getX(point1) == PackedPointF.getX(point2))
            if (PackedPointF.getY(point1) < PackedPointF.getY(point2))
                return -1;
        return 1;
    }
}
