package imaging;

import java.util.Arrays;
import java.util.UUID;

/**
 * A 16-byte globally unique identifier. Its bytes are kept as class ids are stored in files: the
 * first three groups of the text form little-endian, the last eight bytes in order.
 */
public final class ByteEncoder {
    public static final ByteEncoder EMPTY = new ByteEncoder(new byte[16]);

    private final byte[] bytes;

    public ByteEncoder(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            throw new IllegalArgumentException("An identifier takes 16 bytes.");
        }
        // Cloned here, and in toByteArray, so no caller's array shares the stored bytes.
        this.bytes = bytes.clone();
    }

    /** From 32 hex digits, which dashes, braces or parentheses may surround and split. */
    public ByteEncoder(String text) {
        // Separators are removed wherever they occur, so only the count of 32 digits is checked. A
        // non-hex digit makes parseInt throw.
        String hex = text.trim().replaceAll("[{}()\\-]", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("Unrecognized identifier format: " + text);
        }
        byte[] raw = new byte[16];
        for (int i = 0; i < 16; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        this.bytes = swapGroups(raw);
    }

    /** Between the text's byte order and the stored one; the same swap goes both ways. */
    private static byte[] swapGroups(byte[] b) {
        // For example, text bytes 00 11 22 33 44 55 66 77 88 ... are stored as 33 22 11 00 55 44
        // 77 66 88 .... Applying the swap twice gives the input back.
        return new byte[] { b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
            b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15] };
    }

    public static ByteEncoder newId() {
        return fromUuid(UUID.randomUUID());
    }

    public static ByteEncoder fromUuid(UUID uuid) {
        byte[] raw = new byte[16];
        for (int i = 0; i < 8; i++) {
            // The most significant byte comes first, giving the text order before the swap.
            raw[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
            raw[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        return new ByteEncoder(swapGroups(raw));
    }

    public static UUID toUuid(ByteEncoder id) {
        byte[] raw = swapGroups(id.bytes);
        long high = 0;
        long low = 0;
        for (int i = 0; i < 8; i++) {
            // The mask stops sign extension of negative bytes from filling the higher bits.
            high = high << 8 | raw[i] & 0xFF;
            low = low << 8 | raw[8 + i] & 0xFF;
        }
        return new UUID(high, low);
    }

    public static boolean sameBytes(ByteEncoder a, ByteEncoder b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    /**
     * "N" gives 32 digits, "D" (the default) adds dashes, "B" braces and "P" parentheses around them.
     */
    public String format(String format) {
        StringBuilder hex = new StringBuilder(36);
        byte[] raw = swapGroups(bytes);
        for (int i = 0; i < 16; i++) {
            // Dashes go before bytes 4, 6, 8 and 10, giving groups of 8-4-4-4-12 digits. A null or
            // unknown format gives the "D" form.
            if (!"N".equalsIgnoreCase(format) && (i == 4 || i == 6 || i == 8 || i == 10)) {
                hex.append('-');
            }
            // Character.forDigit gives lowercase hex digits.
            hex.append(Character.forDigit(raw[i] >> 4 & 0xF, 16)).append(Character.forDigit(raw[i] & 0xF, 16));
        }
        if ("B".equalsIgnoreCase(format)) {
            return "{" + hex + "}";
        }
        return "P".equalsIgnoreCase(format) ? "(" + hex + ")" : hex.toString();
    }

    @Override
    public String toString() {
        return format("D");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteEncoder && Arrays.equals(bytes, ((ByteEncoder) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
