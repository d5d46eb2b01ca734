/*
 * Integer codes for where notes are placed, with conversions between each code and its constant
 * name. toName answers an unknown code with a message string, while fromName throws
 * IllegalArgumentException for any other name, including null.
 */
package com.zaldavan.style;

public final class FootnoteLocation {
    /**
     * Not covered by toName, fromName or values.
     */
    public static final int UNUSED_4 = 4;
    public static final int BOTTOM_OF_PAGE = 1;
    public static final int BENEATH_TEXT = 2;
    public static final int END_OF_SECTION = 0;
    public static final int END_OF_DOCUMENT = 3;

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "END_OF_SECTION";
            case 1:
                return "BOTTOM_OF_PAGE";
            case 2:
                return "BENEATH_TEXT";
            case 3:
                return "END_OF_DOCUMENT";
            default:
                return "Unknown FootnoteLocation value.";
        }
    }

    public static int fromName(String name) {
        if ("BOTTOM_OF_PAGE".equals(name)) {
            return 1;
        } else if ("BENEATH_TEXT".equals(name)) {
            return 2;
        } else if ("END_OF_SECTION".equals(name)) {
            return 0;
        } else if ("END_OF_DOCUMENT".equals(name)) {
            return 3;
        } else {
            throw new IllegalArgumentException("Unknown FootnoteLocation name.");
        }
    }

    public static int[] values() {
        // The four named codes in declaration order; 4 is left out.
        return new int[]{1, 2, 0, 3};
    }

    private FootnoteLocation() {
    }
}
