/*
 * Integer constants for font pitch, with name lookups in both directions.
 */
package com.zaldavan.style;

public final class FontPitch {
    public static final int DEFAULT = 0;
    public static final int FIXED = 1;
    public static final int VARIABLE = 2;
    /**
     * Equals the number of pitch values but is not one of them, so toName reports it as unknown
     * and getValues leaves it out.
     */
    public static final int PITCH_COUNT = 3;

    private FontPitch() {
    }

    public static String toName(int fontPitch) {
        switch (fontPitch) {
            case DEFAULT:
                return "DEFAULT";
            case FIXED:
                return "FIXED";
            case VARIABLE:
                return "VARIABLE";
            default:
                return "Unknown FontPitch value.";
        }
    }

    /**
     * Names match exactly and case-sensitively; null or any other text throws
     * IllegalArgumentException.
     */
    public static int fromName(String fontPitch) {
        if ("DEFAULT".equals(fontPitch)) {
            return DEFAULT;
        }
        if ("FIXED".equals(fontPitch)) {
            return FIXED;
        }
        if ("VARIABLE".equals(fontPitch)) {
            return VARIABLE;
        }
        throw new IllegalArgumentException("Unknown FontPitch name.");
    }

    public static int[] getValues() {
        return new int[]{DEFAULT, FIXED, VARIABLE};
    }
}
