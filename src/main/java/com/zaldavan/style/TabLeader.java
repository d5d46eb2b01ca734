package com.zaldavan.style;

/**
 * Specifies a character that is repeated between the tab stop and the text that follows.
 */
public final class TabLeader {
    /**
     * No character is displayed.
     */
    public static final int NONE = 0;
    /**
     * Dots are used as tab leaders.
     */
    public static final int DOTS = 1;
    /**
     * Dashes are used as tab leaders.
     */
    public static final int DASHES = 2;
    /**
     * An underline character is used as tab leader.
     */
    public static final int LINE = 3;
    /**
     * Same as line but with thicker stroke.
     */
    public static final int HEAVY = 4;
    /**
     * A centered dot is used as tab leader.
     */
    public static final int MIDDLE_DOT = 5;
    /**
     * Not covered by toName, fromName or getValues: toName(6) gives the unknown text and fromName
     * rejects this name.
     */
    public static final int EXTRA_6 = 6;

    private TabLeader() {
    }

    /**
     * Gets the name of TabLeader value.
     * @param value value id
     * @return name of value, or "Unknown TabLeader value." if value is unknown.
     */
    public static String toName(int value) {
        // Values outside 0 to 5 return the unknown text instead of throwing.
        switch (value) {
            case NONE: return "NONE";
            case DOTS: return "DOTS";
            case DASHES: return "DASHES";
            case LINE: return "LINE";
            case HEAVY: return "HEAVY";
            case MIDDLE_DOT: return "MIDDLE_DOT";
            default: return "Unknown TabLeader value.";
        }
    }

    /**
     * Names must match exactly and are case-sensitive; null or any other string throws.
     */
    public static int fromName(String value) {
        if ("NONE".equals(value)) { return NONE; }
        if ("DOTS".equals(value)) { return DOTS; }
        if ("DASHES".equals(value)) { return DASHES; }
        if ("LINE".equals(value)) { return LINE; }
        if ("HEAVY".equals(value)) { return HEAVY; }
        if ("MIDDLE_DOT".equals(value)) { return MIDDLE_DOT; }
        throw new IllegalArgumentException("Unknown TabLeader name.");
    }

    public static int[] getValues() {
        // A new array on each call, holding the values 0 to 5.
        return new int[] {
            NONE,
            DOTS,
            DASHES,
            LINE,
            HEAVY,
            MIDDLE_DOT
        };
    }

}
