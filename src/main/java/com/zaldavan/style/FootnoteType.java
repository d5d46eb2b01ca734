/*
 * Integer codes for the two note kinds, footnote 0 and endnote 1, which ListItem3.getKind turns
 * into story kinds 2 and 3.
 */
package com.zaldavan.style;

public final class FootnoteType {
    public static final int FOOTNOTE = 0;
    public static final int ENDNOTE = 1;
    /**
     * Left out of values, and toName gives its message string for it.
     */
    public static final int UNUSED_2 = 2;

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "FOOTNOTE";
            case 1:
                return "ENDNOTE";
            default:
                return "Unknown FootnoteType value.";
        }
    }

    public static int fromName(String name) {
        if ("FOOTNOTE".equals(name)) {
            return 0;
        } else if ("ENDNOTE".equals(name)) {
            return 1;
        } else {
            throw new IllegalArgumentException("Unknown FootnoteType name.");
        }
    }

    public static int[] values() {
        return new int[]{0, 1};
    }

    private FootnoteType() {
    }
}
