/*
 * Turns path visitor callbacks into a Java2D even-odd GeneralPath. enter(Path) must run first to
 * create the path. Each PathStartOp then flags that the next point begins a subpath, legs and
 * curves append lines and cubic curves, and getPath returns the result.
 */
package imaging;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class PathBuilder extends Visitor {
    private GeneralPath path;
    /**
     * True from the start of a subpath until its first point is placed with moveTo.
     */
    private boolean moveNeeded;

    @Override
    public void enter(Path op) throws Exception {
        path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    }

    @Override
    public void enter(PathStartOp op) throws Exception {
        moveNeeded = true;
    }

    @Override
    public void exit(PathStartOp op) throws Exception {
        // A subpath that never received a point is not closed.
        if (!moveNeeded && op.isClosed()) {
            path.closePath();
        }
    }

    @Override
    public void visit(Leg op) throws Exception {
        var points = op.getPoints().toArray();
        for (var i = 0; i < points.length; i++) {
            if (moveNeeded) {
                // Only true on the first iteration, where i is 0, so points[0] and points[i]
                // coincide.
                var pt = points[0];
                path.moveTo(PackedPointF.getX(pt), PackedPointF.getY(pt));
                moveNeeded = false;
            } else {
                var pt = points[i];
                var x = PackedPointF.getX(pt);
                var y = PackedPointF.getY(pt);
                // Consecutive duplicate points are skipped, so no zero-length segment is added.
                if (!path.getCurrentPoint().equals(new Point2D.Float(x, y))) {
                    path.lineTo(x, y);
                }
            }
        }
    }

    @Override
    public void visit(CurveSegment op) throws Exception {
        var x = PackedPointF.getX(op.getStartPoint());
        var y = PackedPointF.getY(op.getStartPoint());
        if (moveNeeded) {
            path.moveTo(x, y);
            moveNeeded = false;
        } else if (!path.getCurrentPoint().equals(new Point2D.Float(x, y))) {
            path.lineTo(x, y);
        }

        path.curveTo(
                PackedPointF.getX(op.getControl1()), PackedPointF.getY(op.getControl1()),
                PackedPointF.getX(op.getControl2()), PackedPointF.getY(op.getControl2()),
                PackedPointF.getX(op.getEndPoint()), PackedPointF.getY(op.getEndPoint())
        );
    }

    public GeneralPath getPath() {
        return path;
    }
}
