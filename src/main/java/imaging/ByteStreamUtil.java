package imaging;

import java.nio.charset.StandardCharsets;

/** Argument checks and small conversions for the byte stream classes. */
public final class ByteStreamUtil {
    private ByteStreamUtil() {
    }

    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException("Non-negative number required.\r\nParameter name: " + name);
        }
    }

    /** Throws where value lies outside min to max, both included. */
    public static void rangeCheck(int value, int min, int max, String name) {
        if (value < min || value > max) {
            throw new IndexOutOfBoundsException("Index was out of range.\r\nParameter name: " + name);
        }
    }

    /** Whether reader's stream has at least count bytes left. */
    public static boolean hasRemaining(BinaryReader reader, int count) throws Exception {
        // Counts from the current position, not from the start.
        return reader.getStream().length() - reader.getStream().position() >= count;
    }

    /** Stores value in bytes at offset, the lowest byte first. */
    public static void putInt(int value, byte[] bytes, int offset) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, so 0x12345678 is stored as 78 56 34 12.
            bytes[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    /** value rounded to the nearest int, a half to the even one. */
    public static int toInt(double value) {
        // For example, 2.5 gives 2 and 3.5 gives 4. Values beyond the int range give
        // Integer.MAX_VALUE or MIN_VALUE.
        return (int) Math.rint(value);
    }

    /** UTF-16LE text, cut at its first NUL character. */
    public static String decodeString(byte[] bytes) {
        // An odd trailing byte decodes to the replacement character.
        String text = new String(bytes, StandardCharsets.UTF_16LE);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    /**
     * Whether the packed sizes (width low, height high) agree within tolerance on each side, or,
     * with swapOrientation, also when the target is turned by a quarter.
     */
    public static boolean matchesSize(long size, long target, boolean swapOrientation, double tolerance) {
        float w = FloatPairBits.lowFloat(size);
        float h = FloatPairBits.highFloat(size);
        float tw = FloatPairBits.lowFloat(target);
        float th = FloatPairBits.highFloat(target);
        // Both comparisons include the tolerance itself.
        boolean same = Math.abs(w - tw) <= tolerance && Math.abs(h - th) <= tolerance;
        // With swapOrientation, 210 by 297 matches 297 by 210.
        return same || swapOrientation && Math.abs(w - th) <= tolerance && Math.abs(h - tw) <= tolerance;
    }

    /** Closes stream, ignoring what closing throws. */
    public static void closeQuietly(ByteSink stream) {
        try {
            stream.close();
        } catch (Exception e) {
            // the stream is dropped either way
        }
    }
}
