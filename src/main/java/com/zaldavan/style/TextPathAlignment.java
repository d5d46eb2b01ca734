/*
 * Lists how text is aligned along a path as int constants 0 to 6 and translates between values and
 * names.
 */
package com.zaldavan.style;

public final class TextPathAlignment {
    public static final int STRETCH = 0;

    public static final int CENTER = 1;

    public static final int LEFT = 2;

    public static final int RIGHT = 3;

    public static final int LETTER_JUSTIFY = 4;

    public static final int WORD_JUSTIFY = 5;

    /**
     * Has no entry in alignmentName, alignmentValue or allValues, so 6 gets the unknown message.
     */
    public static final int RESERVED_6 = 6;

    private TextPathAlignment() {
    }

    public static String alignmentName(int value) {
        // Returns a message for unmatched values rather than throwing.
        switch (value) {
            case STRETCH:
                return "STRETCH";
            case CENTER:
                return "CENTER";
            case LEFT:
                return "LEFT";
            case RIGHT:
                return "RIGHT";
            case LETTER_JUSTIFY:
                return "LETTER_JUSTIFY";
            case WORD_JUSTIFY:
                return "WORD_JUSTIFY";
        }
        return "Unknown TextPathAlignment value.";
    }

    public static int alignmentValue(String key) {
        // null, or a name in another letter case, throws.
        if ("STRETCH".equals(key)) {
            return STRETCH;
        } else if ("CENTER".equals(key)) {
            return CENTER;
        } else if ("LEFT".equals(key)) {
            return LEFT;
        } else if ("RIGHT".equals(key)) {
            return RIGHT;
        } else if ("LETTER_JUSTIFY".equals(key)) {
            return LETTER_JUSTIFY;
        } else if ("WORD_JUSTIFY".equals(key)) {
            return WORD_JUSTIFY;
        } else {
            throw new IllegalArgumentException("Unknown TextPathAlignment name.");
        }
    }

    public static int[] allValues() {
        // 0 to 5 in order, as a new array on each call.
        return new int[]{STRETCH, CENTER, LEFT, RIGHT, LETTER_JUSTIFY, WORD_JUSTIFY};
    }
}
