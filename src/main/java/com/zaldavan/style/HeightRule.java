package com.zaldavan.style;

/**
 * Specifies the behavior of the row heights in a table row.
 */
public final class HeightRule   {

    /**
     * Specifies that the row height is at least the value of the row height.
     */
    public static final int AT_LEAST = 0;
    /**
     * Specifies that the row must be exactly the value of the row height. The row height does not grow if the content of the row is larger than the specified row height.
     */
    public static final int EXACTLY = 1;
    /**
     * Specifies that the row height is automatic.
     */
    public static final int AUTO = 2;
    /**
     * Unspecified value.
     */
    public static final int UNSPECIFIED = 3;

    /**
     * UNSPECIFIED (3) has no case in name, is not accepted by parse and is not listed by values.
     */
    private HeightRule() {
        // Prevents generating a default constructor.
    }

    /**
     * Returns the name of a constant in this type.
     */
    public static String name(int value) {
        // A value of 3 (UNSPECIFIED) gets the same "Unknown" text as any out-of-range value.
        switch(value) {
        case AT_LEAST: return "AT_LEAST";
        case EXACTLY: return "EXACTLY";
        case AUTO: return "AUTO";
        default: return "Unknown HeightRule value.";
        }
    }

    /**
     * Returns the constant for the specified name.
     */
    public static int parse(String name) {
        // Matching is exact and case-sensitive. "UNSPECIFIED" and null both fall through to the
        // exception.
        if("AT_LEAST".equals(name))
            return AT_LEAST;
        if("EXACTLY".equals(name))
            return EXACTLY;
        if("AUTO".equals(name))
            return AUTO;

        throw new IllegalArgumentException("Unknown HeightRule name.");
    }
    
    /**
     * Returns an array containing the enumeration constant values.
     */
    public static int[] values() {
        // UNSPECIFIED is left out, so this list holds exactly the values parse can return.
        return new int[] { AT_LEAST, EXACTLY, AUTO };
    }

}
