/*
 * Integer codes for the six header and footer variants. BorderCollection's setAll and setBorder
 * use them to pick items, and CellRange adds 6 to them to form a story kind. toName answers an
 * unknown code with a message string; fromName throws IllegalArgumentException for any name it
 * does not match exactly, including null.
 */
package com.zaldavan.style;

public final class HeaderFooterType {
    public static final int HEADER_EVEN = 0;
    public static final int HEADER_PRIMARY = 1;
    public static final int FOOTER_EVEN = 2;
    public static final int FOOTER_PRIMARY = 3;
    public static final int HEADER_FIRST = 4;
    public static final int FOOTER_FIRST = 5;
    /**
     * Outside toName, fromName and values.
     */
    public static final int UNUSED_6 = 6;

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "HEADER_EVEN";
            case 1:
                return "HEADER_PRIMARY";
            case 2:
                return "FOOTER_EVEN";
            case 3:
                return "FOOTER_PRIMARY";
            case 4:
                return "HEADER_FIRST";
            case 5:
                return "FOOTER_FIRST";
            default:
                return "Unknown HeaderFooterType value.";
        }
    }

    public static int fromName(String name) {
        if ("HEADER_EVEN".equals(name)) {
            return 0;
        } else if ("HEADER_PRIMARY".equals(name)) {
            return 1;
        } else if ("FOOTER_EVEN".equals(name)) {
            return 2;
        } else if ("FOOTER_PRIMARY".equals(name)) {
            return 3;
        } else if ("HEADER_FIRST".equals(name)) {
            return 4;
        } else if ("FOOTER_FIRST".equals(name)) {
            return 5;
        } else {
            throw new IllegalArgumentException("Unknown HeaderFooterType name.");
        }
    }

    public static int[] values() {
        // The six named codes in ascending order.
        return new int[]{0, 1, 2, 3, 4, 5};
    }

    private HeaderFooterType() {
    }
}
