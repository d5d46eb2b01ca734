/*
 * Integer constants for three arrow widths, with lookups between each value and its name; DEFAULT
 * is the same value as NARROW.
 */
package com.zaldavan.style;

public final class ArrowWidth {
    public static final int NARROW = 0;
    public static final int MEDIUM = 1;
    public static final int WIDE = 2;
    public static final int DEFAULT = NARROW;
    public static final int FLAG_MASK = 4;

    private ArrowWidth() {
    }

    /**
     * Never throws: an unknown value returns a message string instead of a name, and 0 is reported
     * as both NARROW and DEFAULT.
     */
    public static String toName(int arrowWidth) {
        switch (arrowWidth) {
            case NARROW:
                return "NARROW | DEFAULT";
            case MEDIUM:
                return "MEDIUM";
            case WIDE:
                return "WIDE";
            default:
                return "Unknown ArrowWidth value.";
        }
    }

    public static int fromName(String arrowWidth) {
        if ("NARROW".equals(arrowWidth)) {
            return NARROW;
        }
        if ("MEDIUM".equals(arrowWidth)) {
            return MEDIUM;
        }
        if ("WIDE".equals(arrowWidth)) {
            return WIDE;
        }
        if ("DEFAULT".equals(arrowWidth)) {
            return DEFAULT;
        }
        throw new IllegalArgumentException("Unknown ArrowWidth name.");
    }

    /**
     * Four entries, with 0 appearing twice because DEFAULT equals NARROW.
     */
    public static int[] getValues() {
        return new int[]{NARROW, MEDIUM, WIDE, DEFAULT};
    }
}
