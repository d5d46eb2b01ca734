/*
 * Integer constants for ten pixel formats, numbered 0 to 9 without gaps, with name lookups in both
 * directions. ImageSaveOptions stores one of them and maps it to a separate code in
 * getPixelFormatValue.
 */
package com.zaldavan.style;

public final class ImagePixelFormat {
    /**
     * Values are positions, not the codes used later; getPixelFormatValue switches on these
     * numbers, so any renumbering must be matched there.
     */
    public static final int FORMAT_16_BPP_RGB_555 = 0;
    public static final int FORMAT_16_BPP_RGB_565 = 1;
    public static final int FORMAT_16_BPP_ARGB_1555 = 2;
    public static final int FORMAT_24_BPP_RGB = 3;
    public static final int FORMAT_32_BPP_RGB = 4;
    public static final int FORMAT_32_BPP_ARGB = 5;
    public static final int FORMAT_32_BPP_P_ARGB = 6;
    public static final int FORMAT_48_BPP_RGB = 7;
    public static final int FORMAT_64_BPP_ARGB = 8;
    public static final int FORMAT_64_BPP_P_ARGB = 9;
    /**
     * Equals the number of formats and is not a format itself: toName(10) returns the
     * unknown-value message, fromName has no name for it, and getValues leaves it out.
     */
    public static final int FORMAT_COUNT = 10;

    private ImagePixelFormat() {
    }

    /**
     * Returns the constant's own name for 0 to 9; any other value returns a message string instead
     * of throwing.
     */
    public static String toName(int imagePixelFormat) {
        switch (imagePixelFormat) {
            case FORMAT_16_BPP_RGB_555:
                return "FORMAT_16_BPP_RGB_555";
            case FORMAT_16_BPP_RGB_565:
                return "FORMAT_16_BPP_RGB_565";
            case FORMAT_16_BPP_ARGB_1555:
                return "FORMAT_16_BPP_ARGB_1555";
            case FORMAT_24_BPP_RGB:
                return "FORMAT_24_BPP_RGB";
            case FORMAT_32_BPP_RGB:
                return "FORMAT_32_BPP_RGB";
            case FORMAT_32_BPP_ARGB:
                return "FORMAT_32_BPP_ARGB";
            case FORMAT_32_BPP_P_ARGB:
                return "FORMAT_32_BPP_P_ARGB";
            case FORMAT_48_BPP_RGB:
                return "FORMAT_48_BPP_RGB";
            case FORMAT_64_BPP_ARGB:
                return "FORMAT_64_BPP_ARGB";
            case FORMAT_64_BPP_P_ARGB:
                return "FORMAT_64_BPP_P_ARGB";
            default:
                return "Unknown ImagePixelFormat value.";
        }
    }

    /**
     * Exact, case-sensitive match against the constant names; null or anything else throws
     * IllegalArgumentException.
     */
    public static int fromName(String imagePixelFormat) {
        if ("FORMAT_16_BPP_RGB_555".equals(imagePixelFormat)) {
            return FORMAT_16_BPP_RGB_555;
        }
        if ("FORMAT_16_BPP_RGB_565".equals(imagePixelFormat)) {
            return FORMAT_16_BPP_RGB_565;
        }
        if ("FORMAT_16_BPP_ARGB_1555".equals(imagePixelFormat)) {
            return FORMAT_16_BPP_ARGB_1555;
        }
        if ("FORMAT_24_BPP_RGB".equals(imagePixelFormat)) {
            return FORMAT_24_BPP_RGB;
        }
        if ("FORMAT_32_BPP_RGB".equals(imagePixelFormat)) {
            return FORMAT_32_BPP_RGB;
        }
        if ("FORMAT_32_BPP_ARGB".equals(imagePixelFormat)) {
            return FORMAT_32_BPP_ARGB;
        }
        if ("FORMAT_32_BPP_P_ARGB".equals(imagePixelFormat)) {
            return FORMAT_32_BPP_P_ARGB;
        }
        if ("FORMAT_48_BPP_RGB".equals(imagePixelFormat)) {
            return FORMAT_48_BPP_RGB;
        }
        if ("FORMAT_64_BPP_ARGB".equals(imagePixelFormat)) {
            return FORMAT_64_BPP_ARGB;
        }
        if ("FORMAT_64_BPP_P_ARGB".equals(imagePixelFormat)) {
            return FORMAT_64_BPP_P_ARGB;
        }
        throw new IllegalArgumentException("Unknown ImagePixelFormat name.");
    }

    /**
     * Builds a new array on each call, in numeric order, so element i equals i and callers may
     * change it freely.
     */
    public static int[] getValues() {
        return new int[]{
              FORMAT_16_BPP_RGB_555,
              FORMAT_16_BPP_RGB_565,
              FORMAT_16_BPP_ARGB_1555,
              FORMAT_24_BPP_RGB,
              FORMAT_32_BPP_RGB,
              FORMAT_32_BPP_ARGB,
              FORMAT_32_BPP_P_ARGB,
              FORMAT_48_BPP_RGB,
              FORMAT_64_BPP_ARGB,
              FORMAT_64_BPP_P_ARGB
        };
    }
}
