/*
 * Integer codes for how note numbering restarts, where DEFAULT is a second name for CONTINUOUS
 * (0).
 */
package com.zaldavan.style;

public final class FootnoteNumberingRule {
    public static final int UNUSED_4 = 4;
    public static final int CONTINUOUS = 0;
    public static final int RESTART_SECTION = 1;
    public static final int RESTART_PAGE = 2;
    public static final int DEFAULT = 0;

    public static String toName(int value) {
        switch (value) {
            case 0:
                // Both names share 0, so the text lists them together; fromName accepts each name
                // only on its own.
                return "CONTINUOUS | DEFAULT";
            case 1:
                return "RESTART_SECTION";
            case 2:
                return "RESTART_PAGE";
            default:
                return "Unknown FootnoteNumberingRule value.";
        }
    }

    public static int fromName(String name) {
        // Matching is case-sensitive, and a null name falls through to the exception.
        if ("CONTINUOUS".equals(name)) {
            return 0;
        } else if ("RESTART_SECTION".equals(name)) {
            return 1;
        } else if ("RESTART_PAGE".equals(name)) {
            return 2;
        } else if ("DEFAULT".equals(name)) {
            return 0;
        } else {
            throw new IllegalArgumentException("Unknown FootnoteNumberingRule name.");
        }
    }

    public static int[] values() {
        // One entry per constant name other than UNUSED_4, so 0 appears twice (CONTINUOUS and
        // DEFAULT).
        return new int[]{0, 1, 2, 0};
    }

    private FootnoteNumberingRule() {
    }
}
