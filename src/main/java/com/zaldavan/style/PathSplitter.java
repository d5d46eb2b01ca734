/*
 * Finds the point at a given fraction of a sub-path's length, measured along its straight legs
 * only. pointAtDistance runs two passes over the same sub-path. The first pass, with measuring
 * off, sums every edge length. The second pass, with measuring on, stops at the first edge where
 * the running total reaches fraction times that length. The flags and running total are shared
 * fields that each pass resets first. Gaps between separate legs are not counted.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Leg;
import imaging.PackedPointF;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.Visitor;

class PathSplitter extends Visitor {
    private boolean measuring;
    private boolean finished;
    private long result = 0;
    private float accumulated;
    private float target;

    @Override
    public void visit(Leg leg) {
        if (this.measuring && finished) {
            return;
        }
        PointList points = leg.getPoints();
        // A leg with fewer than two points has no edge to measure.
        if (points.size() < 2) {
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            long prev = points.get(i - 1);
            long next = points.get(i);
            float dist = distance(prev, next);
            this.accumulated += dist;
            if (this.measuring && this.accumulated >= this.target) {
                // Edges of 3 and 4 with fraction 0.5 give total 7 and target 3.5. After the first
                // edge the total is 3, below the target; after the second it is 7, so the point
                // lies 4-(7-3.5) = 0.5 units into the second edge.
                this.result = interpolatePoint(prev, next, dist - (this.accumulated - target));
                this.finished = true;
                return;
            }
        }
    }

    @Override
    public void visit(CurveSegment segment) {
    }

    private float measureLength(PathStartOp pathStart) throws Exception {
        resetMeasure();
        pathStart.accept(this);
        float result = this.accumulated;
        resetMeasure();
        return result;
    }

    long pointAtDistance(PathStartOp pathStart, float fraction) throws Exception {
        this.target = measureLength(pathStart) * fraction;
        startLimitedMeasure();
        pathStart.accept(this);
        return this.result;
    }

    /**
     * The fraction argument is a distance in units, not a ratio. From (0,0) toward (3,4) with 2.5:
     * the slope is 4/3, the step is 2.5/sqrt(1+16/9) = 1.5, and the result is (1.5, 2). A vertical
     * edge moves along y by the sign of dy.
     */
    static long interpolatePoint(long from, long to, float fraction) {
        float dy = PackedPointF.getY(to) - PackedPointF.getY(from);
        float dx = PackedPointF.getX(to) - PackedPointF.getX(from);
        float slope = dy / dx;
        if (dx == 0) {
            return PackedPointF.pack(PackedPointF.getX(from), PackedPointF.getY(from) + (fraction * Math.signum(dy)));
        }
        float step = fraction / (float) Math.sqrt(1 + (slope * slope));
        if (PackedPointF.getX(from) > PackedPointF.getX(to)) {
            step = -step;
        }
        return PackedPointF.pack(PackedPointF.getX(from) + step, PackedPointF.getY(from) + (slope * step));
    }

    static float distance(long from, long to) {
        float dx = PackedPointF.getX(to) - PackedPointF.getX(from);
        float dy = PackedPointF.getY(to) - PackedPointF.getY(from);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    private void resetMeasure() {
        this.accumulated = 0.0F;
        this.measuring = false;
        this.finished = false;
    }

    private void startLimitedMeasure() {
        this.accumulated = 0.0F;
        this.measuring = true;
        this.finished = false;
    }
}
