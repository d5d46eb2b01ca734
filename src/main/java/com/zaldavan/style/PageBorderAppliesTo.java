package com.zaldavan.style;

/**
 * Code 3 has no name, so toName gives the unknown text and allValues leaves it out.
 */
public final class PageBorderAppliesTo {
    public static final int ALL_PAGES = 0;
    public static final int FIRST_PAGE = 1;
    public static final int OTHER_PAGES = 2;
    public static final int RESERVED_3 = 3;

    private PageBorderAppliesTo() {
    }

    public static String toName(final int value) {
        switch (value) {
            case ALL_PAGES:
                return "ALL_PAGES";
            case FIRST_PAGE:
                return "FIRST_PAGE";
            case OTHER_PAGES:
                return "OTHER_PAGES";
            default:
                return "Unknown PageBorderAppliesTo value.";
        }
    }

    public static int fromName(final String name) {
        if ("ALL_PAGES".equals(name)) {
            return ALL_PAGES;
        }
        if ("FIRST_PAGE".equals(name)) {
            return FIRST_PAGE;
        }
        if ("OTHER_PAGES".equals(name)) {
            return OTHER_PAGES;
        }
        throw new IllegalArgumentException("Unknown PageBorderAppliesTo name.");
    }

    public static int[] allValues() {
        return new int[]{ALL_PAGES, FIRST_PAGE, OTHER_PAGES};
    }
}
