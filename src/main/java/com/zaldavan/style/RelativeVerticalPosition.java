package com.zaldavan.style;

/**
 * Specifies the vertical position of the positioned frames.
 */
public final class RelativeVerticalPosition {

    /**
     * The frame is relative to the margin.
     */
    public static final int MARGIN = 0;
    /**
     * The frame is relative to the page.
     */
    public static final int PAGE = 1;
    /**
     * The frame is relative to the paragraph.
     */
    public static final int PARAGRAPH = 2;
    /**
     * The frame is relative to the line.
     */
    public static final int LINE = 3;
    /**
     * The frame is relative to the top margin.
     */
    public static final int TOP_MARGIN = 4;
    /**
     * The frame is relative to the bottom margin.
     */
    public static final int BOTTOM_MARGIN = 5;
    /**
     * The frame is relative to the inside margin.
     */
    public static final int INSIDE_MARGIN = 6;
    /**
     * The frame is relative to the outside margin.
     */
    public static final int OUTSIDE_MARGIN = 7;
    /**
     * TABLE_DEFAULT equals MARGIN (0) and TEXT_FRAME_DEFAULT equals PARAGRAPH (2); they are
     * aliases, not new values. RESERVED is 10, leaving 8 and 9 unused.
     */
    public static final int TABLE_DEFAULT = 0;
    public static final int TEXT_FRAME_DEFAULT = 2;
    public static final int RESERVED = 10;

    private RelativeVerticalPosition() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        // Duplicate case labels are not allowed, so 0 and 2 each report both of their names.
        switch (value) {
            case MARGIN: return "MARGIN | TABLE_DEFAULT";
            case PAGE: return "PAGE";
            case PARAGRAPH: return "PARAGRAPH | TEXT_FRAME_DEFAULT";
            case LINE: return "LINE";
            case TOP_MARGIN: return "TOP_MARGIN";
            case BOTTOM_MARGIN: return "BOTTOM_MARGIN";
            case INSIDE_MARGIN: return "INSIDE_MARGIN";
            case OUTSIDE_MARGIN: return "OUTSIDE_MARGIN";
        }
        return "Unknown RelativeVerticalPosition value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // Either alias name maps back to its shared value; null or a different case throws below.
        if ("MARGIN".equals(value)) return MARGIN;
        else if ("PAGE".equals(value)) return PAGE;
        else if ("PARAGRAPH".equals(value)) return PARAGRAPH;
        else if ("LINE".equals(value)) return LINE;
        else if ("TOP_MARGIN".equals(value)) return TOP_MARGIN;
        else if ("BOTTOM_MARGIN".equals(value)) return BOTTOM_MARGIN;
        else if ("INSIDE_MARGIN".equals(value)) return INSIDE_MARGIN;
        else if ("OUTSIDE_MARGIN".equals(value)) return OUTSIDE_MARGIN;
        else if ("TABLE_DEFAULT".equals(value)) return TABLE_DEFAULT;
        else if ("TEXT_FRAME_DEFAULT".equals(value)) return TEXT_FRAME_DEFAULT;
        throw new IllegalArgumentException("Unknown RelativeVerticalPosition name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Ten entries but eight distinct values, since 0 and 2 each appear twice.
        return new int[] { MARGIN, PAGE, PARAGRAPH, LINE, TOP_MARGIN, BOTTOM_MARGIN, INSIDE_MARGIN, OUTSIDE_MARGIN, TABLE_DEFAULT, TEXT_FRAME_DEFAULT };
    }

}
