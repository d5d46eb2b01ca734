/*
 * Codes for the two embedded font formats, with name conversion both ways; RESERVED (2) has no
 * name.
 */
package com.zaldavan.style;

public final class EmbeddedFontFormat {
    public static final int EMBEDDED_OPEN_TYPE = 0;
    public static final int OPEN_TYPE = 1;
    public static final int RESERVED = 2;

    private EmbeddedFontFormat() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "EMBEDDED_OPEN_TYPE";
            case 1:
                return "OPEN_TYPE";
        }
        // Any other value, RESERVED included, gives this message instead of throwing.
        return "Unknown EmbeddedFontFormat value.";
    }

    public static int fromName(String name) {
        if ("EMBEDDED_OPEN_TYPE".equals(name)) {
            return 0;
        }
        if ("OPEN_TYPE".equals(name)) {
            return 1;
        }
        throw new IllegalArgumentException("Unknown EmbeddedFontFormat name.");
    }

    public static int[] values() {
        return new int[]{0, 1};
    }
}
