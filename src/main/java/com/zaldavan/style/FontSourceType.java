/*
 * Integer constants for the four kinds of font source, numbered 0 to 3, with name lookups in both
 * directions.
 */
package com.zaldavan.style;

public final class FontSourceType {
    public static final int FONT_FILE = 0;
    public static final int FONTS_FOLDER = 1;
    public static final int MEMORY_FONT = 2;
    public static final int SYSTEM_FONTS = 3;
    /**
     * Count of source kinds, not a kind itself: toName(4) returns the unknown-value message and
     * fromName has no name for it.
     */
    public static final int SOURCE_COUNT = 4;

    private FontSourceType() {
    }

    public static String toName(int fontSourceType) {
        switch (fontSourceType) {
            case FONT_FILE:
                return "FONT_FILE";
            case FONTS_FOLDER:
                return "FONTS_FOLDER";
            case MEMORY_FONT:
                return "MEMORY_FONT";
            case SYSTEM_FONTS:
                return "SYSTEM_FONTS";
            default:
                return "Unknown FontSourceType value.";
        }
    }

    /**
     * Exact, case-sensitive match; a null or unrecognised name throws IllegalArgumentException
     * rather than returning a value.
     */
    public static int fromName(String fontSourceType) {
        if ("FONT_FILE".equals(fontSourceType)) {
            return FONT_FILE;
        }
        if ("FONTS_FOLDER".equals(fontSourceType)) {
            return FONTS_FOLDER;
        }
        if ("MEMORY_FONT".equals(fontSourceType)) {
            return MEMORY_FONT;
        }
        if ("SYSTEM_FONTS".equals(fontSourceType)) {
            return SYSTEM_FONTS;
        }
        throw new IllegalArgumentException("Unknown FontSourceType name.");
    }

    /**
     * Listed in numeric order, so getValues()[i] equals i.
     */
    public static int[] getValues() {
        return new int[]{FONT_FILE, FONTS_FOLDER, MEMORY_FONT, SYSTEM_FONTS};
    }
}
