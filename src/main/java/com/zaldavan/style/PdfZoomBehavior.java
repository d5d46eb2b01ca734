/*
 * Integer codes 0 to 5 for the initial zoom behaviour, with conversions between code and name and
 * a list of the named codes; RESERVED_6 appears in none of them.
 */
package com.zaldavan.style;

public final class PdfZoomBehavior {

    public static final int NONE = 0;
    public static final int ZOOM_FACTOR = 1;
    public static final int FIT_PAGE = 2;
    public static final int FIT_WIDTH = 3;
    public static final int FIT_HEIGHT = 4;
    public static final int FIT_BOX = 5;
    public static final int RESERVED_6 = 6;

    private PdfZoomBehavior() {
    }

    /**
     * Each of 0 to 5 returns its constant's name; 6, negatives and larger codes return the
     * fallback text, so an unknown code never throws here.
     */
    public static String nameOf(int behavior) {
        switch (behavior) {
            case PdfZoomBehavior.NONE:
                return "NONE";
            case PdfZoomBehavior.ZOOM_FACTOR:
                return "ZOOM_FACTOR";
            case PdfZoomBehavior.FIT_PAGE:
                return "FIT_PAGE";
            case PdfZoomBehavior.FIT_WIDTH:
                return "FIT_WIDTH";
            case PdfZoomBehavior.FIT_HEIGHT:
                return "FIT_HEIGHT";
            case PdfZoomBehavior.FIT_BOX:
                return "FIT_BOX";
            default:
                return "Unknown PdfZoomBehavior value.";
        }
    }

    /**
     * Six codes, NONE through FIT_BOX, in ascending order in a new array on each call.
     */
    public static int[] values() {
        return new int[] { PdfZoomBehavior.NONE, PdfZoomBehavior.ZOOM_FACTOR, PdfZoomBehavior.FIT_PAGE,
                PdfZoomBehavior.FIT_WIDTH, PdfZoomBehavior.FIT_HEIGHT, PdfZoomBehavior.FIT_BOX, };
    }

    /**
     * Names are checked one by one with equals called on the literal, so a null name raises no
     * NullPointerException and reaches the throw instead; matching is case-sensitive.
     */
    public static int valueOf(String name) {
        if ("NONE".equals(name)) {
            return PdfZoomBehavior.NONE;
        }
        if ("ZOOM_FACTOR".equals(name)) {
            return PdfZoomBehavior.ZOOM_FACTOR;
        }
        if ("FIT_PAGE".equals(name)) {
            return PdfZoomBehavior.FIT_PAGE;
        }
        if ("FIT_WIDTH".equals(name)) {
            return PdfZoomBehavior.FIT_WIDTH;
        }
        if ("FIT_HEIGHT".equals(name)) {
            return PdfZoomBehavior.FIT_HEIGHT;
        }
        if ("FIT_BOX".equals(name)) {
            return PdfZoomBehavior.FIT_BOX;
        }
        throw new IllegalArgumentException("Unknown PdfZoomBehavior name.");
    }

}
