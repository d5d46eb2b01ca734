/*
 * Holds the integer codes for top, center and bottom alignment and converts each code to and from
 * its upper-case name.
 */
package com.zaldavan.style;

public final class CellVerticalAlignment
{
    private CellVerticalAlignment()
    {

    }

    public static final int TOP = 0;

    /**
     Text is centered vertically within cell.
     */
    public static final int CENTER = 1;

    public static final int BOTTOM = 2;

    /**
     * This code has no name in toName or fromName and is left out of values().
     */
    public static final int EXTRA = 3;

    public static String toName(int value)
    {
        switch (value)
        {
            case TOP:
                return "TOP";
            case CENTER:
                return "CENTER";
            case BOTTOM:
                return "BOTTOM";
            // EXTRA and any other unlisted code fall through to here and get this message text
            // instead of a name.
            default:
                // Incorrect enumeration value.
                return "Unknown CellVerticalAlignment value.";
        }
    }

    /**
     * Matching is exact and case-sensitive, so "top", null and "EXTRA" all throw.
     */
    public static int fromName(String name) throws IllegalArgumentException
    {
        if ("TOP".equals(name))
            return TOP;
        if ("CENTER".equals(name))
            return CENTER;
        if ("BOTTOM".equals(name))
            return BOTTOM;
        throw new IllegalArgumentException("Unknown CellVerticalAlignment name.");
    }

    /**
     * Builds a new three-element array on each call, so a caller can change the array without
     * affecting later calls.
     */
    public static int[] values() {
        return new int[] {
                TOP,
                CENTER,
                BOTTOM
        };
    }
}
