/*
 * Path part of type 5 holding up to two points.
 */
package com.zaldavan.style;

/**
 * Holds a pair of {@link PathPoint} instances.
 */
class ShapeSlotPair implements PathPart {
    private PathPoint first;
    private PathPoint second;

    ShapeSlotPair(PathPoint[] points) {
        super();
        // Only the first two entries are used: a null entry becomes a new PathPoint, while a
        // missing position leaves its field null.
        if (points.length > 0) {
            setFirst(points[0] != null ? points[0] : new PathPoint());
        }
        if (points.length > 1) {
            setSecond(points[1] != null ? points[1] : new PathPoint());
        }
    }

    @Override
    public int getType() {
        return 5;
    }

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
}
