/*
 * Integer codes for text compression, NONE and FLATE, with name lookup in both directions and a
 * list of the named codes.
 */
package com.zaldavan.style;

public final class PdfTextCompression {

    public static final int NONE = 0;
    public static final int FLATE = 1;
    public static final int RESERVED_2 = 2;

    private PdfTextCompression() {
    }

    /**
     * RESERVED_2 and other codes return the fallback text rather than throwing.
     */
    public static String nameOf(int compression) {
        switch (compression) {
            case PdfTextCompression.NONE:
                return "NONE";
            case PdfTextCompression.FLATE:
                return "FLATE";
            default:
                return "Unknown PdfTextCompression value.";
        }
    }

    /**
     * A new two-element array on each call; RESERVED_2 is left out.
     */
    public static int[] values() {
        return new int[] { PdfTextCompression.NONE, PdfTextCompression.FLATE };
    }

    /**
     * Case-sensitive exact comparison; null or an unknown name throws IllegalArgumentException.
     */
    public static int valueOf(String name) {
        if ("NONE".equals(name)) {
            return PdfTextCompression.NONE;
        }
        if ("FLATE".equals(name)) {
            return PdfTextCompression.FLATE;
        }
        throw new IllegalArgumentException("Unknown PdfTextCompression name.");
    }
}
