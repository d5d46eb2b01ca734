/*
 * Splits the first box around the part it shares with the second and returns up to four
 * rectangles. null means a degenerate box or no overlap, and an empty array means the second box
 * covers the first. The pieces come from the edges of the first box and from the points where the
 * top and bottom edges of the overlap meet those edges. EdgeSegment and the createShape helpers do
 * the geometry.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.PackedPointF;
import java.util.ArrayList;

class ShapeIntersector2 {
    /**
     * Degenerate or disjoint boxes give null, while a fully covered first box gives an empty
     * array, so callers must tell the two apart. When second lies inside first it is used as it
     * is; otherwise it is first cut down to the overlap with Bounds.intersect.
     */
    static Bounds[] intersect(Bounds first, Bounds second) {
        if (isDegenerate(first) || isDegenerate(second)) {
            return null;
        }

        if (!first.intersectsWith(second))
            return null;

        if (second.contains(first))
            return new Bounds[0];

        if (first.contains(second))
            return buildIntersections(first, second);
        else
            return buildIntersections(first, Bounds.intersect(first, second));
    }

    private static boolean isDegenerate(Bounds rect) {
        // A side shorter than 0.0001, such as a height of 0.00005, counts as degenerate. The same
        // test drops slivers built later.
        final float threshold = 0.0001F;
        return rect.getHeight() < threshold || rect.getWidth() < threshold;
    }

    /**
     * Here second is the inner box and first the outer one. crosses returns Line.isParallel, so
     * intersection points are collected only for outer edges that are not parallel to the inner
     * top or bottom edge. Each list needs at least two points, because indexes 0 and 1 are read
     * below.
     */
    private static Bounds[] buildIntersections(Bounds first, Bounds second) {
        ArrayList<Bounds> shapes = new ArrayList<Bounds>();
        ArrayList<EdgeSegment> edges1 = getEdges(second);
        ArrayList<EdgeSegment> edges2 = getEdges(first);

        EdgeSegment topEdge1 = findTopEdge(edges1);
        EdgeSegment bottomEdge1 = findBottomEdge(edges1);
        ArrayList<Long> topIntersections = new ArrayList<Long>();
        ArrayList<Long> bottomIntersections = new ArrayList<Long>();

        for (EdgeSegment edge : edges2) {
            if (!topEdge1.crosses(edge)) {
                long[] intersections = topEdge1.intersectPoint(edge);

                if (intersections.length > 0) {
                    ListUtils.addAndGetIndex(topIntersections, intersections[0]);
                }
            }

            if (!bottomEdge1.crosses(edge)) {
                long[] intersections = bottomEdge1.intersectPoint(edge);

                if (intersections.length > 0) {
                    ListUtils.addAndGetIndex(bottomIntersections, intersections[0]);
                }
            }
        }

        EdgeSegment topEdge2 = findTopEdge(edges2);
        EdgeSegment bottomEdge2 = findBottomEdge(edges2);

        // A band above the inner box is built only when neither end of the outer top edge is a
        // corner of the inner box.
        if (!hasVertex(second, topEdge2.getStart()) && !hasVertex(second, topEdge2.getEnd())) {
            Bounds bounds = createShape(topIntersections.get(0), topIntersections
                    .get(1), topEdge2.getStart(), topEdge2.getEnd());

            if (!isDegenerate(bounds)) {
                ListUtils.addAndGetIndex(shapes, bounds);
            }
        }

        // The same test decides whether a band below the inner box is built.
        if (!hasVertex(second, bottomEdge2.getStart()) && !hasVertex(second, bottomEdge2.getEnd())) {
            Bounds bounds = createShape(bottomIntersections.get(0), bottomIntersections
                    .get(1), bottomEdge2.getStart(), bottomEdge2.getEnd());

            if (!isDegenerate(bounds)) {
                ListUtils.addAndGetIndex(shapes, bounds);
            }
        }

        // Side piece spanned by the first top and first bottom intersections and the inner top and
        // bottom edge ends nearest to them.
        Bounds bounds = createShape(topIntersections.get(0), bottomIntersections
                .get(0), nearerPoint(topIntersections.get(0), topEdge1.getStart(), topEdge1
                .getEnd()), nearerPoint(bottomIntersections.get(0), bottomEdge1.getStart(), bottomEdge1
                .getEnd()));

        if (!isDegenerate(bounds)) {
            ListUtils.addAndGetIndex(shapes, bounds);
        }

        // The other side piece uses the second intersection point of each list.
        bounds = createShape(topIntersections.get(1), bottomIntersections.get(1), nearerPoint(topIntersections.get(1), topEdge1
                .getStart(), topEdge1.getEnd()), nearerPoint(bottomIntersections.get(1), bottomEdge1
                .getStart(), bottomEdge1.getEnd()));

        if (!isDegenerate(bounds)) {
            ListUtils.addAndGetIndex(shapes, bounds);
        }

        Bounds[] shapesArray = new Bounds[shapes.size()];

        for (int i = 0; i < shapes.size(); i++) {
            shapesArray[i] = shapes.get(i);
        }

        return shapesArray;
    }

    /**
     * Seeds with the first edge and keeps any horizontal edge whose start Y is strictly smaller,
     * so ties keep the earlier edge.
     */
    private static EdgeSegment findTopEdge(ArrayList<EdgeSegment> edges) {
        EdgeSegment res = edges.get(0);

        for (EdgeSegment edge : edges) {
            if (edge.isHorizontal() && PackedPointF.getY(edge.getStart()) <
                    PackedPointF.getY(res.getStart())) {
                res = edge;
            }
        }

        return res;
    }

    /**
     * Seeds with the first edge and keeps any horizontal edge whose start Y is strictly larger.
     */
    private static EdgeSegment findBottomEdge(ArrayList<EdgeSegment> edges) {
        EdgeSegment res = edges.get(0);

        for (EdgeSegment edge : edges) {
            if (edge.isHorizontal() && PackedPointF.getY(edge.getStart()) > PackedPointF.getY(
                    res.getStart())) {
                res = edge;
            }
        }

        return res;
    }

    /**
     * Tests vertex against the four corners with PackedPointF.isEqual.
     */
    private static boolean hasVertex(Bounds bounds, long vertex) {
        for (Long corner : getVertices(bounds)) {
            if (PackedPointF.isEqual(corner, vertex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whichever of end1 and end2 is closer to start. For start (0,0), end1 (3,4) is 5 away
     * and end2 (6,8) is 10 away, so end1 is returned; a tie returns end2.
     */
    private static long nearerPoint(long start, long end1, long end2) {
        double length1 = Math.sqrt(Math.pow(PackedPointF.getX(start) -
                        PackedPointF.getX(end1), 2) + Math.pow(PackedPointF.getY(start) -
                PackedPointF.getY(end1), 2));

        double length2 = Math.sqrt(Math.pow(PackedPointF.getX(start) -
                        PackedPointF.getX(end2), 2) + Math.pow(PackedPointF.getY(start) -
                PackedPointF.getY(end2), 2));

        return length1 < length2 ? end1 : end2;
    }

    /**
     * The box runs from the leftmost to the rightmost of the four points, with their X and Y
     * differences as width and height. For (0,0), (4,0), (0,2) and (4,2), leftmost is (0,0) and
     * rightmost is (4,2), giving Bounds(0, 0, 4, 2).
     */
    private static Bounds createShape(long start1, long end1, long start2, long end2) {
        long[] vertices = new long[4];
        vertices[0] = start1;
        vertices[1] = end1;
        vertices[2] = start2;
        vertices[3] = end2;

        long leftPoint = leftmostPoint(vertices);
        long rightPoint = rightmostPoint(vertices);

        float width = PackedPointF.getX(rightPoint) - PackedPointF.getX(leftPoint);
        float height = PackedPointF.getY(rightPoint) - PackedPointF.getY(leftPoint);
        return new Bounds(PackedPointF.getX(leftPoint),
                PackedPointF.getY(leftPoint), width, height);
    }

    /**
     * The smallest X wins, and for approximately equal X the smaller Y wins, so of (0,2) and (0,0)
     * it picks (0,0).
     */
    private static long leftmostPoint(long[] shape) {
        long res = shape[0];

        for (long point : shape) {
            if (PackedPointF.getX(res) > PackedPointF.getX(point) ||
                    (MathUtil.isApproximatelyEqual(PackedPointF.getX(res), PackedPointF.getX(point)) &&
                            PackedPointF.getY(res) > PackedPointF.getY(point))) {
                res = point;
            }
        }

        return res;
    }

    /**
     * The largest X wins, and for approximately equal X the larger Y wins.
     */
    private static long rightmostPoint(long[] shape) {
        long res = shape[0];

        for (long point : shape) {
            if (PackedPointF.getX(res) < PackedPointF.getX(point) ||
                    (MathUtil.isApproximatelyEqual(PackedPointF.getX(res), PackedPointF.getX(point)) &&
                            PackedPointF.getY(res) < PackedPointF.getY(point))) {
                res = point;
            }
        }

        return res;
    }

    private static ArrayList<Long> getVertices(Bounds rect) {
        return ListUtils.fromLongs(CurveMath2.cornersOf(rect));
    }

    /**
     * Builds four edges between consecutive corners in the order CurveMath2.cornersOf returns
     * them, with the last edge closing from corner 3 back to corner 0.
     */
    private static ArrayList<EdgeSegment> getEdges(Bounds rect) {
        ArrayList<Long> vertices = getVertices(rect);
        ArrayList<EdgeSegment> edges = new ArrayList<EdgeSegment>();
        ListUtils.addAndGetIndex(edges, new EdgeSegment(vertices.get(0), vertices.get(1)));
        ListUtils.addAndGetIndex(edges, new EdgeSegment(vertices.get(1), vertices.get(2)));
        ListUtils.addAndGetIndex(edges, new EdgeSegment(vertices.get(2), vertices.get(3)));
        ListUtils.addAndGetIndex(edges, new EdgeSegment(vertices.get(3), vertices.get(0)));
        return edges;
    }
}
