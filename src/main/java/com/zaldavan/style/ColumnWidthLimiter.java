/*
 * Widens a path toward a given width: when its measured bounds are narrower than the limit, each
 * curve and polyline point lying right of the bounds' horizontal centre moves right by the
 * shortfall, while points at or left of the centre stay put.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.TransformVisitor;
import imaging.Visitor;

class ColumnWidthLimiter extends Visitor {
    private float center;
    private Matrix transform;

    private ColumnWidthLimiter(float width, Bounds bounds) {
        // Midpoint of the bounds; left 10 and width 40 give 30.
        center = bounds.getLeft() + bounds.getWidth() / 2.0f;
        transform = new Matrix();
        // A pure horizontal shift by the shortfall: width 40 against a limit of 100 moves points
        // 60 units right.
        transform.translate(width - bounds.getWidth(), 0);
    }

    public static void limitWidth(Path path, float maxWidth) throws Exception {
        Bounds bounds = new TransformVisitor().computeBounds((Drawable) path);
        // A path already as wide as the limit, or wider, is left unchanged.
        if (bounds.getWidth() >= maxWidth)
            return;
        ColumnWidthLimiter limiter = new ColumnWidthLimiter(maxWidth, bounds);
        path.accept(limiter);
    }

    @Override
    public void visit(CurveSegment segment) {
        // Shift the points right of the center.
        segment.setStartPoint(transformX(segment.getStartPoint()));
        segment.setControl1(transformX(segment.getControl1()));
        segment.setControl2(transformX(segment.getControl2()));
        segment.setEndPoint(transformX(segment.getEndPoint()));
    }

    @Override
    public void visit(Leg leg) {
        for (int i = 0; i < leg.getPoints().size(); i++) {
            leg.getPoints().set(i, transformX(leg.getPoints().get(i)));
        }
    }

    private long transformX(long point) {
        // A point exactly on the centre is not moved.
        return PackedPointF.getX(point) > center ? transform.transform(point) : point;
    }

}
