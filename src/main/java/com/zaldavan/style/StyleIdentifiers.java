package com.zaldavan.style;

import imaging.NumberFormat2;

/**
 * ODF drawing values that AttributeUtil does not cover: 16.16 fixed numbers, the divisor that keeps
 * enhanced-geometry coordinates in short range, and the body elements that open no section.
 */
class StyleIdentifiers {
    private StyleIdentifiers() {
    }

    /** Declarations and change records of office:text; they carry no content of a section. */
    static boolean isStructuralElement(String name) {
        switch (name) {
        case "forms":
        case "tracked-changes":
        case "variable-decls":
        case "sequence-decls":
        case "user-field-decls":
        case "dde-connection-decls":
        case "alphabetical-index-auto-mark-file":
        case "soft-page-break":
            return true;
        default:
            return false;
        }
    }

    /** A value multiplied by the zoom; Integer.MIN_VALUE (no value) stays as it is. */
    static int applyZoom(int value, double zoom) {
        // The product is rounded, not truncated: 3 at zoom 0.5 gives 2.
        return value == Integer.MIN_VALUE ? value : (int) Math.round(value * zoom);
    }

    /**
     * The smallest whole divisor that brings the larger dimension down to short range, never below
     * the current one; 40000 gives 2.
     */
    static double computeScale(double width, double height, double scale) {
        // The cast truncates before the integer division, so exactly Short.MAX_VALUE already gives
        // 2 and anything below it gives 1; a larger scale passed in is kept.
        int value = (int) Math.max(Math.abs(width), Math.abs(height));
        return Math.max(scale, value / Short.MAX_VALUE + 1);
    }

    static int scaleValue(double value, double scale) {
        // A scale of 1 or less leaves the value as it is; the cast truncates toward zero, so 40001
        // at scale 2 gives 20000.
        return (int) (scale > 1 ? value / scale : value);
    }

    /** A 16.16 fixed number, e.g. 32768 as "0.5". */
    static String formatValue(int fixed) {
        // Dividing by a double keeps the fraction; integer division would turn 32768 into 0.
        return NumberFormat2.formatDoubleShort(fixed / 65536.0);
    }

    /** A length in EMU written in cm. */
    static String formatMeasure(int emu) {
        return AttributeUtil.toLength(emu);
    }

    /** A 16.16 fixed fraction as a percentage. */
    static String formatRatio(int fixed) {
        return AttributeUtil.toOpacity(fixed);
    }
}
