/*
 * Integer page-orientation constants with name conversions; LANDSCAPE_ALIAS shares the value 2
 * with LANDSCAPE, so toName reports it as "LANDSCAPE" and allValues lists 2 only once.
 */
package com.zaldavan.style;

public final class Orientation {
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    public static final int LANDSCAPE_ALIAS = 2;

    private Orientation() {
    }

    public static String toName(final int value) {
        switch (value) {
            case PORTRAIT:
                return "PORTRAIT";
            case LANDSCAPE:
                return "LANDSCAPE";
            default:
                return "Unknown Orientation value.";
        }
    }

    public static int fromName(final String name) {
        if ("PORTRAIT".equals(name)) {
            return PORTRAIT;
        }
        if ("LANDSCAPE".equals(name)) {
            return LANDSCAPE;
        }
        // Unmatched names, null included, throw, and no name yields LANDSCAPE_ALIAS on its own.
        throw new IllegalArgumentException("Unknown Orientation name.");
    }

    public static int[] allValues() {
        return new int[]{PORTRAIT, LANDSCAPE};
    }
}
