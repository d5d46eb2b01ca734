/*
 * Integer constants for OOXML compliance levels, with conversion to and from their constant names;
 * fromName throws IllegalArgumentException for any name it does not match, null included, and
 * allValues returns the two named levels, 0 and 1.
 */
package com.zaldavan.style;

public final class OoxmlCompliance {
    public static final int ECMA_376_2006 = 0;
    public static final int ISO_29500_2008_TRANSITIONAL = 1;
    public static final int COMPLIANCE_VALUE_2 = 2;

    private OoxmlCompliance() {
    }

    public static String toName(final int value) {
        switch (value) {
            case ECMA_376_2006:
                return "ECMA_376_2006";
            case ISO_29500_2008_TRANSITIONAL:
                return "ISO_29500_2008_TRANSITIONAL";
            default:
                // Unmatched values return this fixed text rather than throwing, unlike fromName.
                return "Unknown OoxmlCompliance value.";
        }
    }

    public static int fromName(final String name) {
        if ("ECMA_376_2006".equals(name)) {
            return ECMA_376_2006;
        }
        if ("ISO_29500_2008_TRANSITIONAL".equals(name)) {
            return ISO_29500_2008_TRANSITIONAL;
        }
        throw new IllegalArgumentException("Unknown OoxmlCompliance name.");
    }

    public static int[] allValues() {
        return new int[]{ECMA_376_2006, ISO_29500_2008_TRANSITIONAL};
    }
}
