/*
 * Builds a path that runs in the opposite direction. Sub-paths are taken from last to first, and
 * each keeps its closed flag. Each sub-path's pieces are visited in order, reversed, and inserted
 * at the front of a new sub-path, so their order flips too. The field reversed holds the sub-path
 * being filled between the two steps of the loop.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.Visitor;

class PathReverser extends Visitor {
    private PathStartOp reversed;

    static Path reverse(Path path) throws Exception {
        return new PathReverser().reversePath(path);
    }

    Path reversePath(Path path) throws Exception {
        Path reversedPath = path.copy(false);
        if (path.size() == 0) {
            return reversedPath;
        }
        for (int i = path.size() - 1; i >= 0; i--) {
            // Every top-level element must be a PathStartOp; any other drawable makes this cast
            // throw.
            PathStartOp pathStart = (PathStartOp) path.get(i);
            this.reversed = new PathStartOp();
            this.reversed.setClosed(pathStart.isClosed());
            pathStart.accept(this);
            reversedPath.add((Drawable) this.reversed);
        }
        return reversedPath;
    }

    @Override
    public void visit(Leg leg) {
        PointList points = new PointList(leg.getPoints());
        points.reverse();
        Leg copy = new Leg(points, false);
        // Inserting at index 0 flips piece order: pieces A,B,C end up as C',B',A', each reversed
        // inside.
        this.reversed.insert(0, copy);
    }

    @Override
    public void visit(CurveSegment curveSegment) {
        // The endpoints are swapped, and the control points are passed in reverse order.
        CurveSegment copy = new CurveSegment(curveSegment.getEndPoint(), curveSegment.getControl2(), curveSegment.getControl1(), curveSegment.getStartPoint());
        this.reversed.insert(0, copy);
    }
}
