/*
 * Integer codes for the preferred width kinds, numbered from 1, with name lookups in both
 * directions; PreferredWidth switches on these same codes.
 */
package com.zaldavan.style;

public final class PreferredWidthType {

    /**
     * Numbering starts at 1, so 0 is no type here; the PreferredWidth constructor turns a type of
     * 0 into AUTO.
     */
    public static final int AUTO = 1;
    public static final int PERCENT = 2;
    public static final int POINTS = 3;
    /**
     * Same value as POINTS, the highest code listed.
     */
    public static final int MAX_TYPE = 3;

    private PreferredWidthType() {
    }

    /**
     * 0, 4 and any other unlisted code return the fallback text.
     */
    public static String nameOf(int type) {
        switch (type) {
            case PreferredWidthType.AUTO:
                return "AUTO";
            case PreferredWidthType.PERCENT:
                return "PERCENT";
            case PreferredWidthType.POINTS:
                return "POINTS";
            default:
                return "Unknown PreferredWidthType value.";
        }
    }

    public static int[] values() {
        return new int[] { PreferredWidthType.AUTO, PreferredWidthType.PERCENT, PreferredWidthType.POINTS };
    }

    /**
     * Case-sensitive; a null or unknown name throws.
     */
    public static int valueOf(String name) {
        if ("AUTO".equals(name)) {
            return PreferredWidthType.AUTO;
        }
        if ("PERCENT".equals(name)) {
            return PreferredWidthType.PERCENT;
        }
        if ("POINTS".equals(name)) {
            return PreferredWidthType.POINTS;
        }
        throw new IllegalArgumentException("Unknown PreferredWidthType name.");
    }

}
