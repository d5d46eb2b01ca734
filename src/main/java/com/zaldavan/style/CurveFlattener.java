/*
 * Rebuilds a path so that every straight leg becomes cubic curve segments and existing curves pass
 * through unchanged, giving an output made only of curves. flatten starts a fresh instance, and
 * run drives the traversal. For each sub-path, enter opens a new PathStartOp with the same closed
 * flag. The visit methods then append segments while recording the first start point and the
 * latest end point. exit closes the ring if needed and attaches the sub-path to the output. Stroke
 * and fill are copied only after the whole traversal has finished.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Segment;
import imaging.Visitor;

class CurveFlattener extends Visitor {
    private Path path;
    private PathStartOp currentSegment;
    private boolean started;
    private long startValue = 0;
    private long endValue = 0;

    static Path flatten(Path path) throws Exception {
        return new CurveFlattener().run(path);
    }

    private Path run(Path path) throws Exception {
        this.path = new Path();
        path.accept(this);
        this.path.setStroke(path.getStroke());
        this.path.setFill(path.getFill());
        return this.path;
    }

    @Override
    public void enter(PathStartOp pathStart) throws Exception {
        this.currentSegment = new PathStartOp();
        this.currentSegment.setClosed(pathStart.isClosed());
        this.started = false;
        super.enter(pathStart);
    }

    @Override
    public void exit(PathStartOp pathStart) throws Exception {
        // A closed sub-path gets one extra straight segment from the last end point back to the
        // first start point; the segment is skipped when nothing set the start.
        if (this.currentSegment.isClosed() && this.started) {
            this.currentSegment.add(straightSegment(this.endValue, this.startValue));
        }
        this.path.add((Drawable) this.currentSegment);
        super.exit(pathStart);
    }

    @Override
    public void visit(Leg leg) throws Exception {
        // An empty leg adds nothing and does not count as the sub-path's start.
        if (leg.getPoints().size() == 0) {
            return;
        }
        long previous = leg.getPoints().get(0);
        if (!this.started) {
            this.startValue = previous;
            this.started = true;
        }
        // A leg of n points yields n-1 curves. For example, points A,B,C give A-B and B-C; a
        // one-point leg adds no curve but still sets the start and end.
        for (int i = 1; i < leg.getPoints().size(); i++) {
            long current = leg.getPoints().get(i);
            this.currentSegment.add(straightSegment(previous, current));
            previous = current;
        }
        this.endValue = previous;
        super.visit(leg);
    }

    // A straight line expressed as a curve whose control points both lie at its midpoint
    private CurveSegment straightSegment(long from, long to) {
        Segment segment = new Segment(from, to);
        long mid = segment.pointAtFraction(0.5F * segment.getLength());
        return new CurveSegment(from, mid, mid, to);
    }

    @Override
    public void visit(CurveSegment segment) throws Exception {
        if (!this.started) {
            this.startValue = segment.getStartPoint();
            this.started = true;
        }
        this.currentSegment.add(segment);
        this.endValue = segment.getEndPoint();
        super.visit(segment);
    }
}
