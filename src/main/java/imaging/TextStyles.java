/*
 * Holds names and numeric codes for text style types, plus bit tests on those codes. Bits 13-15
 * (mask 57344) mark a code as text (8192) or inline (16384). For inline codes, bits 5-7 give a
 * flag group, and bits 3-7 give a rank that the isAtLeast and isBelowThreshold tests compare.
 */
package imaging;

public class TextStyles {
    /**
     * Index-aligned with typeCodes; both arrays hold 26 entries.
     */
    public static String[] typeNames = new String[] {
        "None", "TextUnknown", "Text", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace",
        "EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner",
        "ZeroWidthJoiner", "Story", "Section", "Table", "Row", "Cell", "ParagraphUnknown",
        "Paragraph", "Page", "Column", "Line", "ParagraphInline", "Wrap", "Shape" };

    public static int[] typeCodes = new int[] {
        0, 8192, 8193, 8208, 8209, 8210, 8211, 8212, 8213, 8214,
        8215, 8216, 8217, 16519, 16481, 16475, 16466, 16457, 16416, 16417,
        16412, 16403, 16394, 16395, 16393, 24580 };

    private static char[] whitespaceChars = new char[] { ' ', '\t' };

    public static boolean isTextCode(int i) {
        return 8192 == (i & 57344);
    }

    public static boolean isTextCodeAbove16(int i) {
        // Matches text codes whose low byte is 16 or more, such as 8208 but not 8192.
        return isTextCode(i) && (i & 255) >= 16;
    }

    public static boolean isInlineCode(int i) {
        return (i & 57344) == 16384;
    }

    public static boolean isCodeFlag128(int i) {
        return isInlineCode(i) && (i & 224) == 128;
    }

    public static boolean isCodeFlag96(int i) {
        return isInlineCode(i) && (i & 224) == 96;
    }

    public static boolean isCodeFlag64(int i) {
        return isInlineCode(i) && (i & 224) == 64;
    }

    public static boolean isCodeFlag32(int i) {
        return isInlineCode(i) && (i & 224) == 32;
    }

    public static boolean isBelowThreshold(int i) {
        // Ranks are 32 for 16417, 72 for 16457, 80 for 16466, 88 for 16475 and 96 for 16481. Codes
        // that are not inline rank 0, so they pass this test and fail every isAtLeast test.
        return rankOf(i) < rankOf(16417);
    }

    public static boolean isAtLeast16481(int i) {
        return rankOf(i) >= rankOf(16481);
    }

    public static boolean isAtLeast16417(int i) {
        return rankOf(i) >= rankOf(16417);
    }

    public static boolean isAtLeast16457(int i) {
        return rankOf(i) >= rankOf(16457);
    }

    public static boolean isAtLeast16466(int i) {
        return rankOf(i) >= rankOf(16466);
    }

    public static boolean isAtLeast16475(int i) {
        return rankOf(i) >= rankOf(16475);
    }

    public static int rankOf(int i) {
        return isInlineCode(i) ? i & 248 : 0;
    }
}
