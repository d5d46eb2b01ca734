/*
 * Packs two floats into one long as raw IEEE bits, x in the low word and y in the high word, and
 * unpacks them. equalBits and isZeroBits compare bit patterns, so -0.0f is not zero.
 */
package imaging;

import java.awt.geom.Point2D;

/** Packs a pair of floats into a long value. */
public final class FloatPairBits {
     public static long packFloats(float x, float y) {
        // The mask stops a negative x from sign-extending over y's bits.
        return (((long) Float.floatToRawIntBits(y)) << 32)
                | ((long) Float.floatToRawIntBits(x) & 0xffffffffL);
    }

    public static float lowFloat(long value) {
        return Float.intBitsToFloat((int) (value));
    }

    public static float highFloat(long value) {
        return Float.intBitsToFloat((int) (value >>> 32));
    }

    public static boolean isZeroBits(long bits) {
        return bits == 0;
    }


    public static boolean equalBits(long left, long right) {
        return left == right;
    }

    public static Point2D.Float toPoint(long value) {
           return new Point2D.Float(lowFloat(value), highFloat(value));
    }

}
