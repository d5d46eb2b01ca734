/*
 * Packs a width and height into one long and back, with conversions to a float pair and to
 * java.awt.Dimension.
 */
package imaging;

import java.awt.Dimension;

/**
 * A PackedDimension value is a 32-bits int width followed by a 32-bits int height.
 */
public final class PackedDimension {

    public static long pack(int width, int height) {
        // The mask stops a negative width from sign-filling the high half, e.g. pack(-1, 2) is
        // 0x00000002FFFFFFFF.
        return ((long) height << 32) | (width & 0xFFFFFFFFL);
    }

    public static int getWidth(long dimension) {
        return (int) dimension;
    }

    public static int getHeight(long dimension) {
        return (int) (dimension >>> 32);
    }

    public static boolean isEqual(long left, long right) {
        // Equal exactly when both halves are equal.
        return left == right;
    }

    public static long toFloatPacked(long dimension) {
        return FloatPairBits.packFloats((float) PackedDimension.getWidth(dimension),
            (float) PackedDimension.getHeight(dimension));
    }

    public static Dimension toDimension(long dimension) {
        return new Dimension(PackedDimension.getWidth(dimension), PackedDimension.getHeight(dimension));
    }

    public static long pack(Dimension dimension) {
        return pack(dimension.width, dimension.height);
    }
}
