package imaging;

/**
 * Conversions between boxed values, characters, strings and raw bytes.
 */
public final class Conversions {

    private Conversions() {
    }

    /**
     * Each byte becomes one character of the same value (0 to 255).
     */
    public static String bytesToString(byte[] bytes) {
        return bytesToStringRange(bytes, 0, bytes.length);
    }

    public static String bytesToStringRange(byte[] bytes, int offset, int count) {
        return new String(bytes, offset, count, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Each character becomes one byte, its low eight bits.
     */
    public static byte[] toBytes(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    public static String charToString(char c) {
        return String.valueOf(c);
    }

    public static char toChar(int code) {
        return (char) code;
    }

    /**
     * True for a missing value; the data sources of this library give a missing value as null.
     */
    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * A Boolean gives 1 or 0, a Character its code, a number its int value and a string its parsed
     * value.
     */
    public static int toInt(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return Integer.parseInt(((String) value).trim());
        }
        throw new ClassCastException("Cannot convert " + (value == null ? "null" : value.getClass().getName()) + " to an integer.");
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            return Double.parseDouble(((String) value).trim());
        }
        return toInt(value);
    }

    /**
     * As toInt, but a negative value throws.
     */
    public static int toUInt32(Object value) {
        int result = toInt(value);
        if (result < 0) {
            throw new ArithmeticException("Value was either too large or too small for an unsigned integer.");
        }
        return result;
    }
}
