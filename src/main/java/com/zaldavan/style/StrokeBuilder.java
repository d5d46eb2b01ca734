/*
 * Turns a path into a PathSet of polygons. A stroked path is first replaced by its outline: a copy
 * offset by half the stroke width, with both sides joined for open, unfilled paths. Each sub-path
 * is then visited. enter starts a fresh WrapPolygon and corner list, and the visits append points
 * while recording the indices of interior curve points. exit removes corner points and repeated
 * points, then merges the polygon into the result. Finally a clip path is subtracted, any outline
 * path is merged in, and every polygon is marked closed.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.ColorBrush;
import imaging.ContourEndPoints;
import imaging.CurveMath2;
import imaging.CurveSegment;
import imaging.Drawable3;
import imaging.Leg;
import imaging.Line;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.ValueList;
import imaging.Visitor;

class StrokeBuilder extends Visitor {
    private ContourEndPoints cornerIndices;
    private WrapPolygon builder;
    private PathSet result;
    /**
     * One copier serves every call to applyStrokeWidth on this instance.
     */
    private PathCopier copier = new PathCopier();

    static PathSet convert(Path path) throws Exception {
        return new StrokeBuilder().buildShape(path);
    }

    /**
     * Visits must fall between enter and exit, because they write into the polygon and corner list
     * created here.
     */
    @Override
    public void enter(PathStartOp pathStart) {
        this.builder = new WrapPolygon();
        this.cornerIndices = new ContourEndPoints();
    }

    @Override
    public void exit(PathStartOp pathStart) {
        finishPath();
        this.result.addMerging(this.builder);
    }

    @Override
    public void visit(Leg leg) {
        this.builder.addPoints(leg.getPoints());
    }

    @Override
    public void visit(CurveSegment curveSegment) {
        // Each value entry adds its X and Y points, and the index of the Y point is recorded as a
        // corner candidate. Only the last entry's Z is added after the loop, so every candidate
        // has a point on both sides.
        ValueList values = curveSegment.toValueList();
        for (int i = 0; i < values.size(); i++) {
            this.builder.addPoint(values.getX(i));
            this.builder.addPoint(values.getY(i));
            this.cornerIndices.add(this.builder.size() - 1);
        }
        this.builder.addPoint(values.getZ(values.size() - 1));
    }

    private PathSet buildShape(Path path) throws Exception {
        this.result = new PathSet();
        // The stroke outline is prepared before the visibility check. A path with no visible
        // stroke brush and no visible fill returns a set holding one empty polygon.
        Path prepared = applyStrokeWidth(path);
        if (!hasOutline(path)) {
            return new PathSet(new WrapPolygon());
        }
        prepared.accept(this);
        // The clip is converted the same way, but only its first polygon is subtracted.
        if (path.getClip() != null) {
            PathSet subs = convert(path.getClip());
            WrapPolygon first = subs.size() > 0 ? subs.getPath(0) : null;
            if (first != null) {
                this.result.subtractPath(first);
            }
        }
        if (path.getOutlinePath() != null) {
            this.result.addMerging(path.getOutlinePath());
        }
        this.result.setAllClosed(true);
        return this.result;
    }

    private Path applyStrokeWidth(Path path) throws Exception {
        if (path.getStroke() == null) {
            return path;
        }
        Path copy = this.copier.copyPath(path, false, false);
        copy.setStroke(new Pen(ArgbColor.BLACK));
        copy.getStroke().setWidth(1.0F);
        // Filled is true when a fill exists or the path is closed.
        boolean filled = path.getFill() != null
                ? true
                : path.isClosed();
        // A zero stroke width is treated as 0.75 for offsetting.
        float strokeWidth = path.getStroke().getWidth() == 0.0F
                ? 0.75F
                : path.getStroke().getWidth();
        // A filled path with a zero-width stroke keeps the un-offset copy. A filled path with a
        // real width is offset by minus half the width. An open, unfilled path of width 2 gets
        // offsets of -1 and +1 joined together.
        if (filled && path.getStroke().getWidth() == 0.0F) {
            return copy;
        }
        Path offset = LayoutVisitor.layoutWithScale(copy, -strokeWidth * 0.5F);
        if (filled) {
            return offset;
        }
        return joinOffsets(strokeWidth, copy, offset);
    }

    private static Path joinOffsets(float width, Path source, Path target) throws Exception {
        // The opposite side, offset by plus half the width, is reversed so that it runs back along
        // the first side.
        Path reversed = PathReverser.reverse(LayoutVisitor.layoutWithScale(source, width * 0.5F));
        for (int i = 0; i < reversed.size(); i++) {
            if (i == reversed.size() - 1) {
                // the last reversed sub-path is spliced into the start of the first target sub-path
                PathStartOp last = (PathStartOp) reversed.get(i);
                PathStartOp first = (PathStartOp) target.get(0);
                for (int j = 0; j < last.size(); j++) {
                    first.insert(j, last.get(j));
                }
            } else {
                // Every reversed sub-path except the last is appended whole. The loop reads
                // target.get(0) for the last one, so target needs at least one sub-path whenever
                // reversed is non-empty.
                target.add(reversed.get(i));
            }
        }
        return target;
    }

    private void finishPath() {
        removeCorners();
        removeFlatNodes();
    }

    private void removeCorners() {
        ContourEndPoints corners = findCornerIndices();
        for (int i = 0; i < corners.size(); i++) {
            // Each removal shifts later indices down by one, so the i-th corner is found at its
            // index minus i. Corners 4 and 9 are removed at 4 and then 8. This relies on corner
            // indices rising, which holds because they are recorded as the polygon grows.
            this.builder.removeAt(corners.get(i) - i);
        }
    }

    private ContourEndPoints findCornerIndices() {
        ContourEndPoints corners = new ContourEndPoints();
        for (int i = 0; i < this.cornerIndices.size(); i++) {
            int index = this.cornerIndices.get(i);
            // For each candidate, the points just before and after it decide whether it is
            // removed.
            if (isCorner(this.builder.pointAt(index - 1).getPosition(), this.builder.pointAt(index).getPosition(),
                    this.builder.pointAt(index + 1).getPosition(), this.builder.isClosed())) {
                corners.add(index);
            }
        }
        return corners;
    }

    private static boolean isCorner(long prev, long cur, long next, boolean flag) {
        // Above is true when cur does not lie above the line from prev to next; leftward is true
        // when prev lies right of next. A closed polygon treats a point as a corner when exactly
        // one of these holds, and an open one when both or neither hold.
        boolean above = !new Line(prev, next).isAbove(cur);
        boolean leftward = PackedPointF.getX(prev) - PackedPointF.getX(next) > 0.0F;
        if (flag) {
            return above ^ leftward;
        }
        return leftward && above || !leftward && !above;
    }

    private void removeFlatNodes() {
        if (this.builder.size() < 2) {
            return;
        }
        ContourEndPoints flat = new ContourEndPoints();
        int size = this.builder.size();
        // Only points from index 1 up to size-2 are tested against their predecessor, so the last
        // point is never removed in this loop.
        for (int i = 1; i < size - 1; i++) {
            if (CurveMath2.isSamePoint(this.builder.pointAt(i - 1).getPosition(), this.builder.pointAt(i).getPosition())) {
                flat.add(i);
            }
        }
        for (int i = 0; i < flat.size(); i++) {
            this.builder.removeAt(flat.get(i) - i);
        }
        // Points A,A,B,A become A,B,A after the loop; first and last now match with more than two
        // points, so the closing duplicate is dropped, leaving A,B.
        if (this.builder.size() > 2 && CurveMath2.isSamePoint(this.builder.pointAt(0).getPosition(), this.builder.pointAt(this.builder.size() - 1).getPosition())) {
            this.builder.removeAt(this.builder.size() - 1);
        }
    }

    /**
     * A path counts as visible when either its stroke brush or its fill is visible.
     */
    private static boolean hasOutline(Path path) {
        if (path.getStroke() != null && hasVisibleFill(path.getStroke().getBrush())) {
            return true;
        }
        return hasVisibleFill(path.getFill());
    }

    private static boolean hasVisibleFill(Drawable3 brush) {
        if (brush == null) {
            return false;
        }
        // A brush that is not a ColorBrush, so that the cast yields null, counts as visible; a
        // ColorBrush counts only when its alpha is non-zero.
        ColorBrush colorBrush = Cast.cast(brush, ColorBrush.class);
        return colorBrush == null || colorBrush.getColor().alpha() != 0;
    }

}
