package com.zaldavan.style;

/**
 * Specifies the horizontal position of the positioned frames.
 */
public final class RelativeHorizontalPosition {

    /**
     * The horizontal position is relative to the margin.
     */
    public static final int MARGIN = 0;
    /**
     * The horizontal position is relative to the page.
     */
    public static final int PAGE = 1;
    /**
     * The horizontal position is relative to the column.
     */
    public static final int COLUMN = 2;
    /**
     * The horizontal position is relative to the character the frame is anchored to.
     */
    public static final int CHARACTER = 3;
    /**
     * The horizontal position is relative to the left margin.
     */
    public static final int LEFT_MARGIN = 4;
    /**
     * The horizontal position is relative to the right margin.
     */
    public static final int RIGHT_MARGIN = 5;
    /**
     * The horizontal position is relative to the inside margin.
     */
    public static final int INSIDE_MARGIN = 6;
    /**
     * The horizontal position is relative to the outside margin.
     */
    public static final int OUTSIDE_MARGIN = 7;
    /**
     * DEFAULT shares the value 2 with COLUMN, so the two cannot be told apart once stored as an
     * int. RESERVED is 9, leaving 8 unused.
     */
    public static final int DEFAULT = 2;
    public static final int RESERVED = 9;

    private RelativeHorizontalPosition() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        switch (value) {
            case MARGIN: return "MARGIN";
            case PAGE: return "PAGE";
            // Java forbids a second case label for 2, so this one case reports both names.
            case COLUMN: return "COLUMN | DEFAULT";
            case CHARACTER: return "CHARACTER";
            case LEFT_MARGIN: return "LEFT_MARGIN";
            case RIGHT_MARGIN: return "RIGHT_MARGIN";
            case INSIDE_MARGIN: return "INSIDE_MARGIN";
            case OUTSIDE_MARGIN: return "OUTSIDE_MARGIN";
        }
        return "Unknown RelativeHorizontalPosition value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // "DEFAULT" yields 2, the same result as "COLUMN"; matching is exact and case-sensitive.
        if ("MARGIN".equals(value)) return MARGIN;
        else if ("PAGE".equals(value)) return PAGE;
        else if ("COLUMN".equals(value)) return COLUMN;
        else if ("CHARACTER".equals(value)) return CHARACTER;
        else if ("LEFT_MARGIN".equals(value)) return LEFT_MARGIN;
        else if ("RIGHT_MARGIN".equals(value)) return RIGHT_MARGIN;
        else if ("INSIDE_MARGIN".equals(value)) return INSIDE_MARGIN;
        else if ("OUTSIDE_MARGIN".equals(value)) return OUTSIDE_MARGIN;
        else if ("DEFAULT".equals(value)) return DEFAULT;
        throw new IllegalArgumentException("Unknown RelativeHorizontalPosition name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Holds nine entries but only eight distinct values, since DEFAULT repeats 2; code that
        // counts or deduplicates must allow for that.
        return new int[] { MARGIN, PAGE, COLUMN, CHARACTER, LEFT_MARGIN, RIGHT_MARGIN, INSIDE_MARGIN, OUTSIDE_MARGIN, DEFAULT };
    }

}
