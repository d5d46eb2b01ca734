/*
 * Integer codes for the image compression choice, AUTO and JPEG, with conversion between code and
 * name and a list of the named codes.
 */
package com.zaldavan.style;

public final class PdfImageCompression {

    public static final int AUTO = 0;
    public static final int JPEG = 1;
    public static final int RESERVED_2 = 2;

    private PdfImageCompression() {
    }

    /**
     * RESERVED_2 and any other unlisted code return the fallback text.
     */
    public static String nameOf(int compression) {
        switch (compression) {
            case PdfImageCompression.AUTO:
                return "AUTO";
            case PdfImageCompression.JPEG:
                return "JPEG";
            default:
                return "Unknown PdfImageCompression value.";
        }
    }

    /**
     * A new two-element array on each call; RESERVED_2 is not included.
     */
    public static int[] values() {
        return new int[] { PdfImageCompression.AUTO, PdfImageCompression.JPEG };
    }

    /**
     * Exact, case-sensitive comparison; null or an unknown name throws IllegalArgumentException.
     */
    public static int valueOf(String name) {
        if ("AUTO".equals(name)) {
            return PdfImageCompression.AUTO;
        }
        if ("JPEG".equals(name)) {
            return PdfImageCompression.JPEG;
        }
        throw new IllegalArgumentException("Unknown PdfImageCompression name.");
    }

}
