/*
 * Names the two text box wrap modes as int constants and converts them to and from their names.
 */
package com.zaldavan.style;

public final class TextBoxWrapMode {
    public static final int SQUARE = 0;

    public static final int NONE = 2;

    /**
     * Same value as NONE, so wrapModeName(2) answers NONE and DEFAULT has no name of its own.
     */
    public static final int DEFAULT = 2;

    private TextBoxWrapMode() {
    }

    public static String wrapModeName(int value) {
        switch (value) {
            case SQUARE:
                return "SQUARE";
            case NONE:
                return "NONE";
        }
        return "Unknown TextBoxWrapMode value.";
    }

    public static int wrapModeValue(String key) {
        // null or any other name throws.
        if ("SQUARE".equals(key)) {
            return SQUARE;
        } else if ("NONE".equals(key)) {
            return NONE;
        } else {
            throw new IllegalArgumentException("Unknown TextBoxWrapMode name.");
        }
    }

    public static int[] allValues() {
        return new int[]{SQUARE, NONE};
    }
}
