package com.zaldavan.style;

/**
 * Indicates the alignment of a tab stop.
 */
public final class TabAlignment {
    /**
     * Text is left-aligned.
     */
    public static final int LEFT = 0;
    /**
     * Text is centered on the tab stop.
     */
    public static final int CENTER = 1;
    /**
     * Text is right-aligned.
     */
    public static final int RIGHT = 2;
    /**
     * Text is aligned on a decimal point.
     */
    public static final int DECIMAL = 3;
    /**
     * Specifies that a vertical bar is drawn at this tab stop.
     */
    public static final int BAR = 4;
    /**
     * No constant uses value 5; LIST follows BAR at 6.
     */
    public static final int LIST = 6;
    /**
     * Removes any tab stop that was inherited from the style hierarchy at this position.
     * <p>
     * For additional details, see {@link TabStopList}.
     */
    public static final int CLEAR = 7;
    /**
     * Same value as CLEAR.
     */
    public static final int CLEAR_ALIAS = 7;

    private TabAlignment() {
    }

    /**
     * Gets the name of TabAlignment value.
     * @param value value id
     * @return name of value, or "Unknown TabAlignment value." if value is unknown.
     */
    public static String toName(int value) {
        // CLEAR_ALIAS shares value 7, so 7 is reported as CLEAR; a second case label for it would
        // not compile.
        switch (value) {
            case LEFT: return "LEFT";
            case CENTER: return "CENTER";
            case RIGHT: return "RIGHT";
            case DECIMAL: return "DECIMAL";
            case BAR: return "BAR";
            case LIST: return "LIST";
            case CLEAR: return "CLEAR";
            default: return "Unknown TabAlignment value.";
        }
    }

    /**
     * Names must match exactly and are case-sensitive; CLEAR_ALIAS, null or any other string
     * throws.
     */
    public static int fromName(String value) {
        if ("LEFT".equals(value)) { return LEFT; }
        if ("CENTER".equals(value)) { return CENTER; }
        if ("RIGHT".equals(value)) { return RIGHT; }
        if ("DECIMAL".equals(value)) { return DECIMAL; }
        if ("BAR".equals(value)) { return BAR; }
        if ("LIST".equals(value)) { return LIST; }
        if ("CLEAR".equals(value)) { return CLEAR; }
        throw new IllegalArgumentException("Unknown TabAlignment name.");
    }

    public static int[] getValues() {
        // One entry per distinct value, so 7 appears once; a new array is built on each call.
        return new int[] {
            LEFT,
            CENTER,
            RIGHT,
            DECIMAL,
            BAR,
            LIST,
            CLEAR
        };
    }

}
