package imaging;

/**
 * Represents a segment of the line.
 */
public class Segment extends Line {
    private long start;
    private long end;
    private float cachedLength;
    /** The path whose pen strokes this segment of an outline; null until the outline's builder sets it. */
    private Path style;

    public Segment(long start, long end) {
        super(start, end);
        this.start = start;
        this.end = end;
        // -1 marks the length as not yet computed. It is filled lazily by getLength().
        this.cachedLength = -1.0f;
    }

    public float getLength() {
        if (cachedLength < 0)
            cachedLength = CurveMath2.distance(start, end);
        return cachedLength;
    }

    public Path getStyle() {
        return style;
    }

    public void setStyle(Path style) {
        this.style = style;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Determines if the specified point is on segment.
     *
     * @param point Point to check.
     * @return True if the point is on segment.
     */
    public boolean isOnSegment(long point) {
        // Endpoints match directly, which avoids failing the tolerance test in contains.
        if (PackedPointF.isEqual(start, point) || PackedPointF.isEqual(end, point))
            return true;
        if (!contains(point))
            return false;
        // A point farther from start than the segment's length lies beyond end.
        if (CurveMath2.distance(start, point) > getLength())
            return false;
        // The direction test rejects points on the extension behind start.
        if (isVertical())
            return (PackedPointF.getY(end) - PackedPointF.getY(start) > 0) == (PackedPointF.getY(point) - PackedPointF.getY(start) > 0);
        else
            return (PackedPointF.getX(end) - PackedPointF.getX(start) > 0) == (PackedPointF.getX(point) - PackedPointF.getX(start) > 0);
    }

    /**
     * Goes from the start of the segment along it and gets the point that is
     * certain distance from the start. If distance is more than segment length
     * or less than zero, then the function returns 0.
     *
     * @param distance A distance relative to the start.
     */
    public long pointAtFraction(float distance) {
        // Out-of-range distances return 0 as a sentinel, which cannot be told apart from a packed
        // point at 0.
        if (distance < 0 || distance > getLength())
            return 0;
        if (distance == 0) {
            return getStart();
        } else if (MathUtil.isApproximatelyEqual(distance, getLength())) {
            return getEnd();
        } else {
            // Line.pointAt moves toward increasing x, or increasing y when vertical. This flag
            // flips the sign when end lies the other way.
            boolean backward = ((getSlope() >= 0 && PackedPointF.getX(getStart()) > PackedPointF.getX(getEnd())) || (getSlope() < 0 && PackedPointF.getX(getStart()) < PackedPointF.getX(getEnd()))
                    || (isVertical() && PackedPointF.getY(getStart()) > PackedPointF.getY(getEnd())));
            long[] p = new long[1];
            pointAt(getStart(), distance * (backward ? -1 : 1), p);
            return p[0];
        }
    }

    /**
     * Determines whether the specified segments intersect. If
     * so, sets point of intersection.
     *
     * @param line1 First line.
     * @param line2 Second line.
     * @param p Set to point of intersection when specified.
     */
    public static boolean intersectSegments(Segment line1, Segment line2, long[] p, boolean lookStraight) {
        // Parallel lines are rejected only when lookStraight is set.
        if (!Line.intersect(line1, line2, p, lookStraight))
            return false;
        return line1.isOnSegment(p[0]) && line2.isOnSegment(p[0]);
    }

    /**
     * Determines whether the first solid line segment intersects with
     * second solid line segment. If so, sets point of intersection.
     *
     * @param first First segment.
     * @param second Second segment.
     * @param p Set to point of intersection when specified.
     */
    public static boolean intersectSegments(Segment first, Segment second, long[] p) {
        // Exactly equal slopes count as parallel here, with no tolerance.
        if (!Line.intersectNonParallel(first, second, p))
            return false;
        return first.isOnSegment(p[0]) && second.isOnSegment(p[0]);
    }

    /**
     * Determines whether the first solid line segment intersects with
     * second solid line segment.
     *
     * @param first First segment.
     * @param second Second segment.
     */
    public static boolean intersectSegments(Segment first, Segment second) {
        return intersectSegments(first, second, new long[1]);
    }
}
