/*
 * Codes for the two font formats used on export, with name conversion both ways.
 */
package com.zaldavan.style;

public final class ExportFontFormat {
    public static final int WOFF = 0;
    public static final int TTF = 1;
    public static final int RESERVED = 2;

    private ExportFontFormat() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "WOFF";
            case 1:
                return "TTF";
        }
        return "Unknown ExportFontFormat value.";
    }

    public static int fromName(String name) {
        if ("WOFF".equals(name)) {
            return 0;
        }
        if ("TTF".equals(name)) {
            return 1;
        }
        // Matching is exact; any other name, or null, throws.
        throw new IllegalArgumentException("Unknown ExportFontFormat name.");
    }

    public static int[] values() {
        return new int[]{0, 1};
    }
}
