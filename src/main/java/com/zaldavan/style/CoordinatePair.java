package com.zaldavan.style;

/**
 * Reads the whole-number coordinates of VML point and rectangle lists.
 */
class CoordinatePair {

    private CoordinatePair() {
    }

    /**
     * The number in the text, with an optional minus sign; surrounding spaces are ignored and an
     * empty text gives 0.
     */
    static int parse(String text) {
        String value = text.trim();
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }
}
