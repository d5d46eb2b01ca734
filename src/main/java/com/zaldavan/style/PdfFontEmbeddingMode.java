/*
 * Integer constants naming the font embedding modes, plus lookups between each code and its name
 * string; the class holds no instance state.
 */
package com.zaldavan.style;

public final class PdfFontEmbeddingMode {

    public static final int EMBED_ALL = 0;
    public static final int EMBED_NONSTANDARD = 1;
    public static final int EMBED_NONE = 2;
    public static final int RESERVED_3 = 3;

    private PdfFontEmbeddingMode() {
    }

    /**
     * Only EMBED_ALL, EMBED_NONSTANDARD and EMBED_NONE have names; RESERVED_3 and every other code
     * return the fallback text.
     */
    public static String nameOf(int mode) {
        switch (mode) {
            case EMBED_ALL:
                return "EMBED_ALL";
            case EMBED_NONSTANDARD:
                return "EMBED_NONSTANDARD";
            case EMBED_NONE:
                return "EMBED_NONE";
            default:
                return "Unknown PdfFontEmbeddingMode value.";
        }
    }

    /**
     * A new array is built on each call, so callers may change it; it holds three codes and leaves
     * out RESERVED_3.
     */
    public static int[] values() {
        return new int[] { EMBED_ALL, EMBED_NONSTANDARD, EMBED_NONE };
    }

    /**
     * Names are compared exactly, so "embed_all" or null throws IllegalArgumentException.
     */
    public static int valueOf(String name) {
        if ("EMBED_ALL".equals(name)) {
            return EMBED_ALL;
        }
        if ("EMBED_NONSTANDARD".equals(name)) {
            return EMBED_NONSTANDARD;
        }
        if ("EMBED_NONE".equals(name)) {
            return EMBED_NONE;
        }
        throw new IllegalArgumentException("Unknown PdfFontEmbeddingMode name.");
    }

}
