/*
 * Names text wrapping modes as int constants and converts them to and from their names.
 */
package com.zaldavan.style;

public final class TextWrapping {
    public static final int NONE = 0;

    public static final int AROUND = 1;

    /**
     * Shares 0 with NONE, so wrappingName(0) returns the joint name "NONE | DEFAULT" and both
     * names parse to 0.
     */
    public static final int DEFAULT = 0;

    public static final int TIGHT = 3;

    private TextWrapping() {
    }

    public static String wrappingName(int value) {
        switch (value) {
            case NONE:
                return "NONE | DEFAULT";
            case AROUND:
                return "AROUND";
        }
        return "Unknown TextWrapping value.";
    }

    public static int wrappingValue(String key) {
        if ("NONE".equals(key)) {
            return NONE;
        } else if ("AROUND".equals(key)) {
            return AROUND;
        } else if ("DEFAULT".equals(key)) {
            return DEFAULT;
        } else {
            throw new IllegalArgumentException("Unknown TextWrapping name.");
        }
    }

    public static int[] allValues() {
        // Contains 0 twice, once as NONE and once as DEFAULT.
        return new int[]{NONE, AROUND, DEFAULT};
    }
}
