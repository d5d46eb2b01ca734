/*
 * Integer codes for the image colour-space export choice, with name lookup in both directions and
 * a list of the named codes.
 */
package com.zaldavan.style;

public final class PdfImageColorSpaceExportMode {

    public static final int AUTO = 0;
    public static final int SIMPLE_CMYK = 1;
    public static final int RESERVED_2 = 2;

    private PdfImageColorSpaceExportMode() {
    }

    /**
     * RESERVED_2 has no case here, so nameOf(2) returns the fallback text instead of throwing.
     */
    public static String nameOf(int mode) {
        switch (mode) {
            case PdfImageColorSpaceExportMode.AUTO:
                return "AUTO";
            case PdfImageColorSpaceExportMode.SIMPLE_CMYK:
                return "SIMPLE_CMYK";
            default:
                return "Unknown PdfImageColorSpaceExportMode value.";
        }
    }

    /**
     * A fresh two-element array on each call, leaving out RESERVED_2.
     */
    public static int[] values() {
        return new int[] { PdfImageColorSpaceExportMode.AUTO, PdfImageColorSpaceExportMode.SIMPLE_CMYK };
    }

    /**
     * Case-sensitive exact match; a null or unknown name throws instead of returning a default.
     */
    public static int valueOf(String name) {
        if ("AUTO".equals(name)) {
            return PdfImageColorSpaceExportMode.AUTO;
        }
        if ("SIMPLE_CMYK".equals(name)) {
            return PdfImageColorSpaceExportMode.SIMPLE_CMYK;
        }
        throw new IllegalArgumentException("Unknown PdfImageColorSpaceExportMode name.");
    }
}
