/*
 * Integer codes 0 to 4 for the page-mode choices, with conversion between code and name and a list
 * of the named codes; RESERVED_5 sits outside every lookup.
 */
package com.zaldavan.style;

public final class PdfPageMode {

    public static final int USE_NONE = 0;
    public static final int USE_OUTLINES = 1;
    public static final int USE_THUMBS = 2;
    public static final int FULL_SCREEN = 3;
    public static final int USE_OC = 4;
    public static final int RESERVED_5 = 5;

    private PdfPageMode() {
    }

    /**
     * Codes 0 to 4 each map to their constant's name; 5 and anything else, negatives included,
     * return the fallback text.
     */
    public static String nameOf(int mode) {
        switch (mode) {
            case PdfPageMode.USE_NONE:
                return "USE_NONE";
            case PdfPageMode.USE_OUTLINES:
                return "USE_OUTLINES";
            case PdfPageMode.USE_THUMBS:
                return "USE_THUMBS";
            case PdfPageMode.FULL_SCREEN:
                return "FULL_SCREEN";
            case PdfPageMode.USE_OC:
                return "USE_OC";
            default:
                return "Unknown PdfPageMode value.";
        }
    }

    /**
     * A new array on each call holding the five named codes in ascending order.
     */
    public static int[] values() {
        return new int[] { PdfPageMode.USE_NONE, PdfPageMode.USE_OUTLINES, PdfPageMode.USE_THUMBS,
                PdfPageMode.FULL_SCREEN, PdfPageMode.USE_OC };
    }

    /**
     * Each name is tested in turn with equals on the literal, so null falls through to the throw;
     * matching is case-sensitive.
     */
    public static int valueOf(String name) {
        if ("USE_NONE".equals(name)) {
            return PdfPageMode.USE_NONE;
        }
        if ("USE_OUTLINES".equals(name)) {
            return PdfPageMode.USE_OUTLINES;
        }
        if ("USE_THUMBS".equals(name)) {
            return PdfPageMode.USE_THUMBS;
        }
        if ("FULL_SCREEN".equals(name)) {
            return PdfPageMode.FULL_SCREEN;
        }
        if ("USE_OC".equals(name)) {
            return PdfPageMode.USE_OC;
        }
        throw new IllegalArgumentException("Unknown PdfPageMode name.");
    }

}
