/*
 * Packs integer x and y into one long, and adds, offsets and converts such points without
 * allocating objects.
 */
package imaging;

import java.awt.Point;

/**
 * A PackedPoint value is a 32-bits int X coordinate followed by a 32-bits int Y coordinate.
 */
public final class PackedPoint {

    public static long pack(int x, int y) {
        // Masking keeps a negative x out of the high half, e.g. pack(3, -1) is 0xFFFFFFFF00000003.
        return ((long) y << 32) | (x & 0xFFFFFFFFL);
    }

    public static boolean isZero(long position) {
        // True only for the point (0, 0).
        return position == 0L;
    }

    public static int getX(long position) {
        return (int) position;
    }

    public static int getY(long position) {
        return (int) (position >> 32);
    }

    public static long add(long left, long right) {
        // Sums each coordinate separately, so an overflowing x wraps within its own 32 bits and
        // never carries into y.
        return pack(getX(left) + getX(right), getY(left) + getY(right));
    }

    public static long offset(long position, int offsetX, int offsetY) {
        return pack(PackedPoint.getX(position) + offsetX, PackedPoint.getY(position) + offsetY);
    }

    public static boolean isEqual(long left, long right) {
        return left == right;
    }

    public static Point toPoint(long position) {
        return new Point(PackedPoint.getX(position), PackedPoint.getY(position));
    }

    public static long pack(Point point) {
        return pack(point.x, point.y);
    }
}
