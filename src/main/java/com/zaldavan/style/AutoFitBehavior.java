package com.zaldavan.style;

/**
 * Specifies how a table is auto-fitted.
 */
public final class AutoFitBehavior {

    /**
     * The table is fitted to its contents.
     */
    public static final int AUTO_FIT_TO_CONTENTS = 0;
    /**
     * The table is fitted to the window.
     */
    public static final int AUTO_FIT_TO_WINDOW = 1;
    /**
     * The table keeps fixed column widths.
     */
    public static final int FIXED_COLUMN_WIDTHS = 2;

    /**
     * RESERVED is one past the last named value and has no name in nameOf, valueOf or values().
     */
    public static final int RESERVED = 3;

    private AutoFitBehavior() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        // Values outside 0 to 2 return the fixed unknown text rather than throwing.
        switch (value) {
            case AUTO_FIT_TO_CONTENTS: return "AUTO_FIT_TO_CONTENTS";
            case AUTO_FIT_TO_WINDOW: return "AUTO_FIT_TO_WINDOW";
            case FIXED_COLUMN_WIDTHS: return "FIXED_COLUMN_WIDTHS";
        }
        return "Unknown AutoFitBehavior value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // Exact, case-sensitive match; null throws below.
        if ("AUTO_FIT_TO_CONTENTS".equals(value)) return AUTO_FIT_TO_CONTENTS;
        else if ("AUTO_FIT_TO_WINDOW".equals(value)) return AUTO_FIT_TO_WINDOW;
        else if ("FIXED_COLUMN_WIDTHS".equals(value)) return FIXED_COLUMN_WIDTHS;
        throw new IllegalArgumentException("Unknown AutoFitBehavior name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        return new int[] { AUTO_FIT_TO_CONTENTS, AUTO_FIT_TO_WINDOW, FIXED_COLUMN_WIDTHS };
    }

}
