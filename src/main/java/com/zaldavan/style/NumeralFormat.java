package com.zaldavan.style;

/**
 * Enumeration of numeral formats.
 */
public final class NumeralFormat {

    /**
     * European numerals are displayed.
     */
    public static final int EUROPEAN = 0;
    /**
     * Arabic-Indic numerals are displayed.
     */
    public static final int ARABIC_INDIC = 1;
    /**
     * Eastern Arabic-Indic numerals are used.
     */
    public static final int EASTERN_ARABIC_INDIC = 2;
    /**
     * Numerals correspond to the context.
     */
    public static final int CONTEXT = 3;
    /**
     * Numerals correspond to the system setting.
     */
    public static final int SYSTEM = 4;
    /**
     * RESERVED is one past SYSTEM and is absent from nameOf, valueOf and values().
     */
    public static final int RESERVED = 5;

    private NumeralFormat() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        // Any other value, RESERVED included, returns the fixed unknown text instead of throwing.
        switch (value) {
            case EUROPEAN: return "EUROPEAN";
            case ARABIC_INDIC: return "ARABIC_INDIC";
            case EASTERN_ARABIC_INDIC: return "EASTERN_ARABIC_INDIC";
            case CONTEXT: return "CONTEXT";
            case SYSTEM: return "SYSTEM";
        }
        return "Unknown NumeralFormat value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // Names must match exactly, including case; null reaches the exception.
        if ("EUROPEAN".equals(value)) return EUROPEAN;
        else if ("ARABIC_INDIC".equals(value)) return ARABIC_INDIC;
        else if ("EASTERN_ARABIC_INDIC".equals(value)) return EASTERN_ARABIC_INDIC;
        else if ("CONTEXT".equals(value)) return CONTEXT;
        else if ("SYSTEM".equals(value)) return SYSTEM;
        throw new IllegalArgumentException("Unknown NumeralFormat name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Numeric order, 0 through 4.
        return new int[] { EUROPEAN, ARABIC_INDIC, EASTERN_ARABIC_INDIC, CONTEXT, SYSTEM };
    }

}
