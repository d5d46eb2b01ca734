/*
 * Codes for how list labels are exported (automatic, inline text or HTML tags), with conversion to
 * and from names; RESERVED (3) has none.
 */
package com.zaldavan.style;

public final class ExportListLabels {
    public static final int AUTO = 0;
    public static final int AS_INLINE_TEXT = 1;
    public static final int BY_HTML_TAGS = 2;
    public static final int RESERVED = 3;

    private ExportListLabels() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "AUTO";
            case 1:
                return "AS_INLINE_TEXT";
            case 2:
                return "BY_HTML_TAGS";
        }
        return "Unknown ExportListLabels value.";
    }

    public static int fromName(String name) {
        if ("AUTO".equals(name)) {
            return 0;
        }
        if ("AS_INLINE_TEXT".equals(name)) {
            return 1;
        }
        if ("BY_HTML_TAGS".equals(name)) {
            return 2;
        }
        // Exact match only; the reverse of toName, except that unknown names throw instead of
        // returning a message.
        throw new IllegalArgumentException("Unknown ExportListLabels name.");
    }

    public static int[] values() {
        return new int[]{0, 1, 2};
    }
}
