package com.zaldavan.style;

import imaging.PackedPointF;
import imaging.ValueList;

/**
 * One row of a ValueList read as a quadratic curve in power form: the packed points X, Y and Z
 * are the coefficients of t squared, of t and the constant, so the curve is X t^2 + Y t + Z.
 */
class PointRef {
    private final ValueList values;
    private final int index;

    PointRef(ValueList values, int index) {
        this.values = values;
        this.index = index;
    }

    long getX() {
        return values.getX(index);
    }

    long getY() {
        return values.getY(index);
    }

    long getZ() {
        return values.getZ(index);
    }

    long pointAt(float t) {
        long x = getX();
        long y = getY();
        long z = getZ();
        // t = 0 gives Z and t = 1 gives X + Y + Z. With X = (1, 0), Y = (2, 0), Z = (0, 5) and t =
        // 2, the point is (4 + 4 + 0, 5) = (8, 5).
        return PackedPointF.pack(
            PackedPointF.getX(x) * t * t + PackedPointF.getX(y) * t + PackedPointF.getX(z),
            PackedPointF.getY(x) * t * t + PackedPointF.getY(y) * t + PackedPointF.getY(z));
    }
}
