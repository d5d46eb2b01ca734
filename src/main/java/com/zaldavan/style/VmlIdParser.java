package com.zaldavan.style;

/**
 * Reads the number of a VML shape or shapetype id: "_x0000_s1026" gives 1026, "#_x0000_t202" gives
 * 202 and plain digits give their value. Any other text gives Integer.MIN_VALUE.
 */
final class VmlIdParser {
    private VmlIdParser() {
    }

    /**
     * value must not be null.
     */
    static int parseBorderType(String value) {
        String text = value.startsWith("#") ? value.substring(1) : value;
        // The prefix is "_x0000_" followed by one letter for the kind of id (s shape, t type).
        if (text.startsWith("_x0000_") && text.length() > 8) {
            text = text.substring(8);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
