/*
 * Builds one two-way table shared by all instances, mapping codes 32..255 to 0xF020..0xF0FF and
 * back.
 */
package imaging;

class PrivateUseEncoding extends RemappingWriter {

    private static CffOperatorTable charMap;

    static {
        charMap = new CffOperatorTable();
        for (int c = 32; c <= 255; c++) {
            charMap.put(c, 61440 + c);
            charMap.put(61440 + c, c);
        }
    }

    public PrivateUseEncoding() {
        super(charMap);
    }
}
