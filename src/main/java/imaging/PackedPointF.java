/*
 * Stores the raw bits of float x in the low 32 bits and float y in the high 32 bits of a long, so
 * points pass as primitives.
 */
package imaging;

import java.awt.geom.Point2D;

public final class PackedPointF {

    public static long pack(float x, float y) {
        return ((long) Float.floatToRawIntBits(y) << 32) | (Float.floatToRawIntBits(x) & 0xFFFFFFFFL);
    }

    public static boolean isZero(long position) {
        // True only when both coordinates are +0.0f; -0.0f has nonzero bits.
        return position == 0L;
    }

    public static float getX(long position) {
        return Float.intBitsToFloat((int) (position));
    }

    public static float getY(long position) {
        return Float.intBitsToFloat((int) (position >>> 32));
    }

    public static int hashCode(long position) {
        // XORs the two halves, the same value Long.hashCode gives.
        return (int) (position ^ (position >>> 32));
    }

    public static boolean isEqual(long left, long right) {
        // Compares bits, so 0.0f and -0.0f differ, and NaNs with identical bits are equal.
        return left == right;
    }

    public static long add(long position, long value) {
        return pack(getX(position) + FloatPairBits.lowFloat(value),
            getY(position) + FloatPairBits.highFloat(value));
    }

    public static Point2D.Float toPoint(long position) {
        return new Point2D.Float(PackedPointF.getX(position), PackedPointF.getY(position));
    }

    public static long pack(Point2D.Float point) {
        return pack(point.x, point.y);
    }
}
