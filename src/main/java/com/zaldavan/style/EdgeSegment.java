/*
 * Wraps a straight segment between two packed points together with the Line built from them, for
 * use by the rectangle splitting code. Equality and hashing go by the two endpoints in order.
 * intersectPoint and crosses delegate to Line, and isHorizontal compares the endpoint Y values
 * approximately.
 */
package com.zaldavan.style;

import imaging.Doubles;
import imaging.Line;
import imaging.MathUtil;
import imaging.ObjectUtils;
import imaging.PackedPointF;

class EdgeSegment {
    private long start;
    private long end;
    private Line line;

    EdgeSegment(long start, long end) {
        this.start = start;
        this.end = end;
        line = new Line(start, end);
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectUtils.isSameReference(null, o))
            return false;

        if (ObjectUtils.isSameReference(this, o))
            return true;

        if (o.getClass() != this.getClass())
            return false;

        return sameEndpoints((EdgeSegment) o);
    }

    @Override
    public int hashCode() {
        // Combines both endpoint hashes with the multiplier 397, so swapping start and end usually
        // changes the result.
        return (Doubles.hash(start) * 397) ^ Doubles.hash(end);
    }

    /**
     * Returns a one-element array holding the point found by Line.intersect, or an empty array
     * when it reports none. Callers must check the length before indexing.
     */
    long[] intersectPoint(EdgeSegment rhs) {
        long[] intersectionPoint = new long[1];

        if (Line.intersect(line, new Line(rhs.getStart(), rhs.getEnd()), intersectionPoint, true)) {
            return intersectionPoint;
        } else {
            return new long[0];
        }
    }

    boolean crosses(EdgeSegment segment) {
        return Line.isParallel(line, segment.line);
    }

    boolean isHorizontal() {
        return MathUtil.isApproximatelyEqual(PackedPointF.getY(start), PackedPointF.getY(end));
    }

    private boolean sameEndpoints(EdgeSegment rhs) {
        return PackedPointF.isEqual(start, rhs.start) && PackedPointF.isEqual(end, rhs.end);
    }

    long getStart() {
        return start;
    }

    long getEnd() {
        return end;
    }
}
