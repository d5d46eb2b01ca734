package imaging;

/**
 * Conversions between numbers and bytes: a big-endian 16-bit read, little-endian writes.
 */
public class ByteUtils {
    private ByteUtils() {
    }

    /** The big-endian 16-bit value at offset, as PICT pixel data (PixelDecoder) holds it. */
    public static short readShortAt(byte[] data, int offset) {
        // Each byte is masked before combining, so a high low byte does not spread its sign. Bytes
        // FF 38 give 0xFF38, read as -200. offset + 1 must lie inside data.
        return (short) ((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF));
    }

    /** The four bytes of value, lowest first. */
    public static byte[] intToBytes(int value) {
        // 0x01020304 gives 04 03 02 01.
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    /** The eight bytes of value, lowest first. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /** The bytes as upper-case hex pairs joined by '-', e.g. "0A-FF". */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            // Masking after the shift drops the sign bits of a negative byte, so 0xFF gives F, F.
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
        }
        return sb.toString();
    }
}
