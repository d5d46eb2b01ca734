package imaging;

/**
 * Conversions between boxed values, characters, strings, and raw bytes and their Base64 text.
 */
public final class Conversions {

    private Conversions() {
    }

    /**
     * The bytes in Base64.
     */
    public static String bytesToString(byte[] bytes) {
        return bytesToStringRange(bytes, 0, bytes.length);
    }

    public static String bytesToStringRange(byte[] bytes, int offset, int count) {
        // Arrays.copyOfRange throws for a negative offset, and pads with zeros when the range runs
        // past the end.
        return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(bytes, offset, offset + count));
    }

    /**
     * Decodes Base64 text; line breaks and other whitespace in it are skipped.
     */
    public static byte[] toBytes(String text) {
        // The MIME decoder ignores every character outside the Base64 alphabet.
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static String charToString(char c) {
        return String.valueOf(c);
    }

    public static char toChar(int code) {
        // Only the low 16 bits of code are kept: 65601 gives 'A'.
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
            // Fractions are cut toward zero, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            // Surrounding whitespace is trimmed; text that is not an integer throws
            // NumberFormatException.
            return Integer.parseInt(((String) value).trim());
        }
        // Null and every other type throw, with the type named in the message.
        throw new ClassCastException("Cannot convert " + (value == null ? "null" : value.getClass().getName()) + " to an integer.");
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            return Double.parseDouble(((String) value).trim());
        }
        // Booleans and characters go through toInt, so true gives 1.0.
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
