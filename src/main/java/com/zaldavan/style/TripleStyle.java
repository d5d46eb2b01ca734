package com.zaldavan.style;

/**
 * The cubic Bezier part of a shape path: two control points and the end point.
 */
class TripleStyle implements PathPart {
    private PathPoint first;
    private PathPoint second;
    private PathPoint third;

    /**
     * points itself must not be null. A shorter array leaves the later points null, and entries
     * past the third are ignored.
     */
    TripleStyle(PathPoint[] points) {
        super();
        // As in ShapeSlotPair, null entries become new points and missing entries stay null.
        if (points.length > 0) {
            setFirst(points[0] != null ? points[0] : new PathPoint());
        }
        if (points.length > 1) {
            setSecond(points[1] != null ? points[1] : new PathPoint());
        }
        if (points.length > 2) {
            setThird(points[2] != null ? points[2] : new PathPoint());
        }
    }

    @Override
    public int getType() {
        // The path part kind of a cubic Bezier.
        return 2;
    }

    /**
     * May be null when the constructor got an empty array.
     */
    PathPoint getFirst() {
        return first;
    }

    void setFirst(PathPoint first) {
        this.first = first;
    }

    PathPoint getSecond() {
        return second;
    }

    void setSecond(PathPoint second) {
        this.second = second;
    }

    PathPoint getThird() {
        return third;
    }

    void setThird(PathPoint third) {
        this.third = third;
    }
}
