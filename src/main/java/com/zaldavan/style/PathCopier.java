/*
 * Copies a path's structure into a new Path: one new sub-path per sub-path with its closed flag, a
 * new leg per leg, and a new CurveSegment per curve. The stroke and fill are either passed over
 * from the input or set to null, as the caller chooses.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Visitor;

class PathCopier extends Visitor {
    private Path output;
    private PathStartOp currentSegment;

    Path copyPath(Path input, boolean copyStroke, boolean copyFill) {
        try {
            this.output = new Path();
            input.accept(this);
            this.output.setStroke(copyStroke ? input.getStroke() : null);
            this.output.setFill(copyFill ? input.getFill() : null);
            return this.output;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void enter(PathStartOp pathStart) {
        this.currentSegment = new PathStartOp();
        this.currentSegment.setClosed(pathStart.isClosed());
        // The sub-path is attached to the output before its pieces are visited, so the later adds
        // land in an object the output already holds.
        this.output.add((Drawable) this.currentSegment);
    }

    @Override
    public void visit(Leg leg) {
        // The copy gets its own point list, so later edits to that list leave the input leg alone.
        Leg copy = new Leg();
        copy.getPoints().addAll(leg.getPoints());
        this.currentSegment.add(copy);
    }

    @Override
    public void visit(CurveSegment curveSegment) {
        this.currentSegment.add(new CurveSegment(curveSegment));
    }
}
