package com.zaldavan.style;

/**
 * Code 2 has no name, so toName gives the unknown text and allValues leaves it out.
 */
public final class PageBorderDistanceFrom {
    public static final int TEXT = 0;
    public static final int PAGE_EDGE = 1;
    public static final int RESERVED_2 = 2;

    private PageBorderDistanceFrom() {
    }

    public static String toName(final int value) {
        switch (value) {
            case TEXT:
                return "TEXT";
            case PAGE_EDGE:
                return "PAGE_EDGE";
            default:
                return "Unknown PageBorderDistanceFrom value.";
        }
    }

    public static int fromName(final String name) {
        if ("TEXT".equals(name)) {
            return TEXT;
        }
        if ("PAGE_EDGE".equals(name)) {
            return PAGE_EDGE;
        }
        throw new IllegalArgumentException("Unknown PageBorderDistanceFrom name.");
    }

    public static int[] allValues() {
        return new int[]{TEXT, PAGE_EDGE};
    }
}
