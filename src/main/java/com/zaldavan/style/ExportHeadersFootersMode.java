/*
 * Codes for how headers and footers are exported, from none (0) to first-page per section (3),
 * with conversion to and from names; RESERVED (4) has no name.
 */
package com.zaldavan.style;

public final class ExportHeadersFootersMode {
    public static final int NONE = 0;
    public static final int PER_SECTION = 1;
    public static final int FIRST_SECTION_HEADER_LAST_SECTION_FOOTER = 2;
    public static final int FIRST_PAGE_HEADER_FOOTER_PER_SECTION = 3;
    public static final int RESERVED = 4;

    private ExportHeadersFootersMode() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "NONE";
            case 1:
                return "PER_SECTION";
            case 2:
                return "FIRST_SECTION_HEADER_LAST_SECTION_FOOTER";
            case 3:
                return "FIRST_PAGE_HEADER_FOOTER_PER_SECTION";
        }
        // Values outside 0 to 3 give this message instead of throwing.
        return "Unknown ExportHeadersFootersMode value.";
    }

    public static int fromName(String name) {
        if ("NONE".equals(name)) {
            return 0;
        }
        if ("PER_SECTION".equals(name)) {
            return 1;
        }
        if ("FIRST_SECTION_HEADER_LAST_SECTION_FOOTER".equals(name)) {
            return 2;
        }
        if ("FIRST_PAGE_HEADER_FOOTER_PER_SECTION".equals(name)) {
            return 3;
        }
        throw new IllegalArgumentException("Unknown ExportHeadersFootersMode name.");
    }

    public static int[] values() {
        // A new array each call, listing the four named codes without RESERVED.
        return new int[]{0, 1, 2, 3};
    }
}
