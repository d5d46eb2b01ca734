/*
 * Integer outline-level constants with conversion to and from their names. Heading levels are
 * zero-based, so LEVEL_1 is 0 and LEVEL_9 is 8, with BODY_TEXT following at 9; toName(3) therefore
 * returns "LEVEL_4". Unknown values get a fixed text from toName, while fromName throws
 * IllegalArgumentException for unmatched names, null included.
 */
package com.zaldavan.style;

public final class OutlineLevel {
    public static final int LEVEL_1 = 0;
    public static final int LEVEL_2 = 1;
    public static final int LEVEL_3 = 2;
    public static final int LEVEL_4 = 3;
    public static final int LEVEL_5 = 4;
    public static final int LEVEL_6 = 5;
    public static final int LEVEL_7 = 6;
    public static final int LEVEL_8 = 7;
    public static final int LEVEL_9 = 8;
    public static final int BODY_TEXT = 9;
    public static final int RESERVED_10 = 10;

    private OutlineLevel() {
    }

    public static String toName(final int value) {
        switch (value) {
            case LEVEL_1:
                return "LEVEL_1";
            case LEVEL_2:
                return "LEVEL_2";
            case LEVEL_3:
                return "LEVEL_3";
            case LEVEL_4:
                return "LEVEL_4";
            case LEVEL_5:
                return "LEVEL_5";
            case LEVEL_6:
                return "LEVEL_6";
            case LEVEL_7:
                return "LEVEL_7";
            case LEVEL_8:
                return "LEVEL_8";
            case LEVEL_9:
                return "LEVEL_9";
            case BODY_TEXT:
                return "BODY_TEXT";
            // Any value outside 0 through 9 reaches this text.
            default:
                return "Unknown OutlineLevel value.";
        }
    }

    public static int fromName(final String name) {
        if ("LEVEL_1".equals(name)) {
            return LEVEL_1;
        }
        if ("LEVEL_2".equals(name)) {
            return LEVEL_2;
        }
        if ("LEVEL_3".equals(name)) {
            return LEVEL_3;
        }
        if ("LEVEL_4".equals(name)) {
            return LEVEL_4;
        }
        if ("LEVEL_5".equals(name)) {
            return LEVEL_5;
        }
        if ("LEVEL_6".equals(name)) {
            return LEVEL_6;
        }
        if ("LEVEL_7".equals(name)) {
            return LEVEL_7;
        }
        if ("LEVEL_8".equals(name)) {
            return LEVEL_8;
        }
        if ("LEVEL_9".equals(name)) {
            return LEVEL_9;
        }
        if ("BODY_TEXT".equals(name)) {
            return BODY_TEXT;
        }
        // The comparison is exact and case-sensitive, so "level_1" throws.
        throw new IllegalArgumentException("Unknown OutlineLevel name.");
    }

    /**
     * Ten entries in ascending order, 0 through 9, the same set that toName and fromName accept.
     */
    public static int[] allValues() {
        return new int[]{LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, BODY_TEXT};
    }
}
