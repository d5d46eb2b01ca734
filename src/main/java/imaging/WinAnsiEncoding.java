package imaging;

import java.util.Iterator;

/**
 * One-byte Windows ANSI encoding; characters with no code are written as '?'.
 */
public class WinAnsiEncoding extends ContentWriter2 {

    /**
     * The char map.
     */
    private static CharMap charMap;

    /**
     * Initializes static members of the <see cref="WinAnsiEncoding"/> class.
     */
    static {
        initCharMap();
    }

    /**
     * Gets the first char.
     */
    static int firstChar() {
        return 0x20;
    }

    /**
     * Gets the last char.
     */
    static int lastChar() {
        return 0xff;
    }

    /**
     * Writes to.
     *
     * @param writer The writer.
     */
    @Override
    public void writeTo(PdfSerializer writer) throws Exception {
        writer.writeNameValue("/Encoding", "/WinAnsiEncoding");
    }

    /**
     * Writes the value as an encoded and escaped PDF string.
     *
     * @param value The value.
     * @param writer The writer.
     */
    @Override
    public void registerResource(String value, ContentWriter writer)
        throws Exception {
        writer.writeRaw("(");

        byte[] data = encode(value);

        for (int i = 0; i < data.length; i++) {
            writer.writeEscapedByte(data[i]);
        }

        writer.writeRaw(")");
    }

    /**
     * Determines whether the specified value is encodable.
     *
     * @param value The value.
     * @return <c>true</c> if the specified value is encodable; otherwise, <c>false</c>.
     */
    static boolean isEncodable(int value) {
        // CharMap gives Integer.MIN_VALUE for an unmapped character.
        return charMap.toCode(value) != Integer.MIN_VALUE;
    }

    /**
     * Determines whether the specified value is encodable.
     *
     * @param value The value.
     * @return <c>true</c> if the specified value is encodable; otherwise, <c>false</c>.
     */
    static boolean isEncodableByte(byte value) {
        return charMap.toUnicode(value & 0xFF) != Integer.MIN_VALUE;
    }

    /**
     * Determines whether this instance [can encode] the specified value.
     *
     * @param value The value.
     * @return <c>true</c> if this instance [can encode] the specified value;
     *         otherwise, <c>false</c>.
     */
    static boolean canEncode(String value) {
        // Null is not encodable; the empty string is, since it has no code points.
        if (value == null) {
            return false;
        }

        // Code points are checked rather than chars, so a surrogate pair counts as one character.
        Iterator keys = new CodePointIterator(value).iterator();

        while (keys.hasNext()) {
            if (!isEncodable(((Integer) keys.next()).intValue()))
                return false;
        }
        return true;
    }

    /**
     * Converts to code.
     *
     * @param unicode The unicode.
     * @return The code.
     */
    static byte toCode(int unicode) {
        int key = charMap.toCode(unicode);

        if (key != Integer.MIN_VALUE) {
            return (byte) key;
        }

        // Characters without a code turn into '?', so encoding never fails but can lose text.
        return '?';
    }

    /**
     * Encodes the specified value.
     *
     * @param value The value.
     * @return The array.
     */
    static byte[] encode(String value) {
        ByteBuffer2 output = ByteBuffer2.create();
        Iterator keys = new CodePointIterator(value).iterator();

        while (keys.hasNext()) {
            int key = ((Integer) keys.next()).intValue();
            output.append(toCode(key));
        }

        return output.toArray();
    }

    /**
     * Converts to unicode.
     *
     * @param code The code.
     * @return The code.
     */
    static int toUnicode(byte code) {
        int key = charMap.toUnicode(code & 0xff);

        if (key != Integer.MIN_VALUE) {
            return key;
        }

        return '?';
    }

    /**
     * Initializes the char map.
     */
    private static void initCharMap() {
        // produce 1-1 mappings on common characters

        charMap = new CharMap();

        // Printable ASCII maps to itself; control codes below 0x20 and 0x7F get no mapping.
        for (int i = 0x20; i <= 0x7e; i++) {
            charMap.put(i, (char) (((byte) i) & 0xff));
        }

        for (int i = 0xa1; i <= 0xff; i++) {
            // 0xAD is left out, so the soft hyphen cannot be encoded.
            if (i != 0xad) {
                charMap.put(i, (char) (((byte) i) & 0xff));
            }
        }

        // The 0x80 to 0x9F range maps back to these specific code points; codes 0x81, 0x8D, 0x8F,
        // 0x90 and 0x9D have no entry and stay unmapped.
        charMap.put(0x20ac, (char) 0x80);
        charMap.put(0x201a, (char) 0x82);
        charMap.put(0x0192, (char) 0x83);
        charMap.put(0x201e, (char) 0x84);
        charMap.put(0x2026, (char) 0x85);
        charMap.put(0x2020, (char) 0x86);
        charMap.put(0x2021, (char) 0x87);
        charMap.put(0x02c6, (char) 0x88);
        charMap.put(0x2030, (char) 0x89);
        charMap.put(0x0160, (char) 0x8a);
        charMap.put(0x2039, (char) 0x8b);
        charMap.put(0x0152, (char) 0x8c);
        charMap.put(0x017d, (char) 0x8e);
        charMap.put(0x2018, (char) 0x91);
        charMap.put(0x2019, (char) 0x92);
        charMap.put(0x201c, (char) 0x93);
        charMap.put(0x201d, (char) 0x94);
        charMap.put(0x2022, (char) 0x95);
        charMap.put(0x2013, (char) 0x96);
        charMap.put(0x2014, (char) 0x97);
        charMap.put(0x02dc, (char) 0x98);
        charMap.put(0x2122, (char) 0x99);
        charMap.put(0x0161, (char) 0x9a);
        charMap.put(0x203a, (char) 0x9b);
        charMap.put(0x0153, (char) 0x9c);
        charMap.put(0x017e, (char) 0x9e);
        charMap.put(0x0178, (char) 0x9f);
    }
}
