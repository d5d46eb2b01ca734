/*
 * Pairs a horizontal and a vertical Coordinate into one point. The packed and integer constructors
 * unpack through PackedPoint into absolute coordinates.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.PackedPoint;
import imaging.StringUtils2;

class Point2 {
    private Coordinate horizontal;
    private Coordinate vertical;

    /**
     * The default point is (0, 0), with both coordinates absolute.
     */
    Point2() {
        this(0L);
    }

    Point2(int horizontal, int vertical) {
        this(PackedPoint.pack(horizontal, vertical));
    }

    Point2(long packed) {
        this(new Coordinate(PackedPoint.getX(packed), false), new Coordinate(PackedPoint.getY(packed), false));
    }

    Point2(Coordinate horizontal, Coordinate vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    Coordinate getHorizontal() {
        return this.horizontal;
    }

    Coordinate getVertical() {
        return this.vertical;
    }

    @Override
    public String toString() {
        // A relative vertical 3 with a horizontal 5 prints as "X:5, Y:@3".
        return StringUtils2.format("X:{0}, Y:{1}", new Object[]{getHorizontal().toString(), getVertical().toString()});
    }
}
