package com.zaldavan.style;

import imaging.Bounds;
import imaging.PackedPointF;

/**
 * Four packed corner points of one face of a 3-D chart shape, in drawing order. The anchor is the
 * first corner; ratio is where that corner lies along the value range (0 at the base, 1 at the
 * top).
 */
class Quad {
    private final long first;
    private final long second;
    private final long third;
    private final long fourth;
    private float ratio;

    Quad(long first, long second, long third, long fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    long getFirst() { return first; }
    long getSecond() { return second; }
    long getThird() { return third; }
    long getFourth() { return fourth; }

    long getAnchor() { return first; }

    void setRatio(float ratio) { this.ratio = ratio; }

    long[] getPoints() {
        // A new array on each call; changing it leaves the quad's corners as they are.
        return new long[] { first, second, third, fourth };
    }

    /** The smallest rectangle holding the four corners. */
    Bounds getBounds() {
        // Seeded at the extremes so the first corner sets all four edges. Example: corners (0,0),
        // (10,0), (10,5), (0,5) give 0, 0, 10, 5.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (long p : getPoints()) {
            left = Math.min(left, PackedPointF.getX(p));
            top = Math.min(top, PackedPointF.getY(p));
            right = Math.max(right, PackedPointF.getX(p));
            bottom = Math.max(bottom, PackedPointF.getY(p));
        }
        return Bounds.of(left, top, right, bottom);
    }
}
