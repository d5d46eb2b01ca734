/*
 * Holds byte order mark sequences and two static lookup tables keyed by integer. The first maps
 * font charset identifiers to code pages, and the second is the set of code pages accepted by
 * isSupported. lookupCodePage and lookupCharset read the first table in opposite directions, and
 * lookupCharset falls back to a font-name test when the encoding name is unknown. Both tables are
 * filled once by the static initializer and are only read afterwards.
 */
package imaging;

public class CodePages {
    /**
     * Each array holds the byte order mark that begins text in the named encoding; utf16LeBom is a
     * prefix of utf32LeBom, so a test for the shorter one also matches the longer.
     */
    public static byte[] utf7Bom = {0x2b, 0x2f, 0x76, 0x38, 0x2d};
    public static byte[] utf8Bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
    public static byte[] utf16LeBom = {(byte) 0xff, (byte) 0xfe};
    public static byte[] utf16BeBom = {(byte) 0xfe, (byte) 0xff};
    public static byte[] utf32LeBom = {(byte) 0xff, (byte) 0xfe, 0, 0};
    public static byte[] utf32BeBom = {0, 0, (byte) 0xfe, (byte) 0xff};
    // Font charset identifier -> code page
    private static CharsetMap codePageMap = new CharsetMap();
    // Code pages accepted by isSupported
    private static CharsetMap knownCodePages = new CharsetMap();

    static {
        // Several charset identifiers may share a code page, as 0 and 1 both map to 1252.
        codePageMap.add(0, 1252);
        codePageMap.add(1, 1252);
        codePageMap.add(77, 10000);
        codePageMap.add(78, 10001);
        codePageMap.add(79, 10003);
        codePageMap.add(80, 10008);
        codePageMap.add(81, 10002);
        codePageMap.add(83, 10005);
        codePageMap.add(84, 10004);
        codePageMap.add(85, 10006);
        codePageMap.add(86, 10081);
        codePageMap.add(87, 10021);
        codePageMap.add(88, 10029);
        codePageMap.add(89, 10007);
        codePageMap.add(128, 932);
        codePageMap.add(129, 949);
        codePageMap.add(130, 1361);
        codePageMap.add(134, 936);
        codePageMap.add(136, 950);
        codePageMap.add(161, 1253);
        codePageMap.add(162, 1254);
        codePageMap.add(163, 1258);
        codePageMap.add(177, 1255);
        codePageMap.add(178, 1256);
        codePageMap.add(186, 1257);
        codePageMap.add(204, 1251);
        codePageMap.add(222, 874);
        codePageMap.add(238, 1250);
        codePageMap.add(254, 437);
        codePageMap.add(255, 850);

        // Only the keys matter here: the values are null and isSupported tests containsKey.
        knownCodePages.add(37, null);
        knownCodePages.add(437, null);
        knownCodePages.add(500, null);
        knownCodePages.add(708, null);
        knownCodePages.add(720, null);
        knownCodePages.add(737, null);
        knownCodePages.add(775, null);
        knownCodePages.add(850, null);
        knownCodePages.add(852, null);
        knownCodePages.add(855, null);
        knownCodePages.add(857, null);
        knownCodePages.add(858, null);
        knownCodePages.add(860, null);
        knownCodePages.add(861, null);
        knownCodePages.add(862, null);
        knownCodePages.add(863, null);
        knownCodePages.add(864, null);
        knownCodePages.add(865, null);
        knownCodePages.add(866, null);
        knownCodePages.add(869, null);
        knownCodePages.add(870, null);
        knownCodePages.add(874, null);
        knownCodePages.add(875, null);
        knownCodePages.add(1026, null);
        knownCodePages.add(1047, null);
        knownCodePages.add(1140, null);
        knownCodePages.add(1141, null);
        knownCodePages.add(1142, null);
        knownCodePages.add(1143, null);
        knownCodePages.add(1144, null);
        knownCodePages.add(1145, null);
        knownCodePages.add(1146, null);
        knownCodePages.add(1147, null);
        knownCodePages.add(1148, null);
        knownCodePages.add(1149, null);
        knownCodePages.add(1250, null);
        knownCodePages.add(1251, null);
        knownCodePages.add(1252, null);
        knownCodePages.add(1253, null);
        knownCodePages.add(1254, null);
        knownCodePages.add(1255, null);
        knownCodePages.add(1256, null);
        knownCodePages.add(1257, null);
        knownCodePages.add(1258, null);
        knownCodePages.add(10000, null);
        knownCodePages.add(10004, null);
        knownCodePages.add(10005, null);
        knownCodePages.add(10006, null);
        knownCodePages.add(10007, null);
        knownCodePages.add(10010, null);
        knownCodePages.add(10017, null);
        knownCodePages.add(10021, null);
        knownCodePages.add(10029, null);
        knownCodePages.add(10079, null);
        knownCodePages.add(10081, null);
        knownCodePages.add(10082, null);
        knownCodePages.add(20105, null);
        knownCodePages.add(20106, null);
        knownCodePages.add(20107, null);
        knownCodePages.add(20108, null);
        knownCodePages.add(20127, null);
        knownCodePages.add(20269, null);
        knownCodePages.add(20273, null);
        knownCodePages.add(20277, null);
        knownCodePages.add(20278, null);
        knownCodePages.add(20280, null);
        knownCodePages.add(20284, null);
        knownCodePages.add(20285, null);
        knownCodePages.add(20290, null);
        knownCodePages.add(20297, null);
        knownCodePages.add(20420, null);
        knownCodePages.add(20423, null);
        knownCodePages.add(20424, null);
        knownCodePages.add(20833, null);
        knownCodePages.add(20838, null);
        knownCodePages.add(20866, null);
        knownCodePages.add(20871, null);
        knownCodePages.add(20880, null);
        knownCodePages.add(20905, null);
        knownCodePages.add(20924, null);
        knownCodePages.add(21025, null);
        knownCodePages.add(21866, null);
        knownCodePages.add(28591, null);
        knownCodePages.add(28592, null);
        knownCodePages.add(28593, null);
        knownCodePages.add(28594, null);
        knownCodePages.add(28595, null);
        knownCodePages.add(28596, null);
        knownCodePages.add(28597, null);
        knownCodePages.add(28598, null);
        knownCodePages.add(28599, null);
        knownCodePages.add(28603, null);
        knownCodePages.add(28605, null);
        knownCodePages.add(29001, null);
        knownCodePages.add(38598, null);
    }

    /**
     * Returns the mapped code page, or defaultCodePage when the identifier isn't listed:
     * lookupCodePage(128, d) gives 932, while lookupCodePage(5, d) gives d.
     */
    public static int lookupCodePage(int codePage, int defaultCodePage) {
        Object value = codePageMap.get(codePage);
        return value != null ? (Integer) value : defaultCodePage;
    }

    /**
     * Tests the codec's code page id against the known set; for example, 1252 is accepted and 1 is
     * not.
     */
    public static boolean isSupported(ByteCodec codec) {
        return knownCodePages.containsKey(codec.getCodePageId());
    }

    /**
     * The font charset identifier for an encoding name (w:charset characterSet): the first one whose
     * code page is the encoding's. An unknown name gives 2 (symbol) for a symbol font, else 1
     * (default).
     */
    public static int lookupCharset(String characterSet, String fontName) {
        try {
            // An IllegalArgumentException raised here or in the loop is treated as an unknown name
            // and leads to the font-name fallback.
            int codePage = ByteCodec.fromWebName(characterSet).getCodePageId();
            // A code page shared by several identifiers returns whichever one keyAt reaches first,
            // and a code page found in no entry also falls through to the fallback.
            for (int i = 0; i < codePageMap.size(); i++) {
                if (((Integer) codePageMap.valueAt(i)).intValue() == codePage) {
                    return codePageMap.keyAt(i);
                }
            }
        } catch (IllegalArgumentException e) {
            // not an encoding name
        }
        // A null font name counts as empty and gives 1; the test is case-insensitive, so
        // "WingDings 2" gives 2.
        String name = fontName != null ? fontName.toLowerCase() : "";
        return name.equals("symbol") || name.startsWith("wingdings") || name.equals("webdings") ? 2 : 1;
    }
}
