/*
 * Holds three BiMap tables that are filled once in the static initializer and read through lookups
 * in both directions: alignToInt and styleToInt turn a control word into a code, while alignName,
 * styleName and sizeName turn a code back into a word. CellHandler uses the word-to-code direction
 * to store cell alignment under 3060 and vertical style under 3050.
 */
package com.zaldavan.style;

import imaging.BiMap;

// --------------------------------------------------------------------
// Contains keyword lookup tables that map control words to integer
// codes and back.
// --------------------------------------------------------------------

class ControlWords {
    /**
     * These tables are static and shared by every caller; within this class they are written only
     * in the static block.
     */
    private static BiMap alignWords = new BiMap();
    private static BiMap styleWords = new BiMap();
    /**
     * sizeWords has no word-to-code method here; sizeName is its only reader.
     */
    private static BiMap sizeWords = new BiMap();

    static {
        alignWords.put("", 0);
        alignWords.put("", 1);
        alignWords.put("", 2);

        styleWords.put("", 0);
        styleWords.put("", 3);
        styleWords.put("", 1);
        styleWords.put("", 4);
        styleWords.put("", 5);

        sizeWords.put("", 20);
        sizeWords.put("", 21);
        sizeWords.put("", 22);
        sizeWords.put("", 23);
        sizeWords.put("", 24);
        sizeWords.put("", 25);
        sizeWords.put("", 14);
        sizeWords.put("", 15);
        sizeWords.put("", 16);
        sizeWords.put("", 17);
        sizeWords.put("", 18);
        sizeWords.put("", 19);
    }

    static int alignToInt(String s) {
        return alignWords.getValue(s);
    }

    static String alignName(int n) {
        return alignWords.getName(n);
    }

    static int styleToInt(String s) {
        return styleWords.getValue(s);
    }

    static String styleName(int n) {
        return styleWords.getName(n);
    }

    static String sizeName(int n) {
        return sizeWords.getName(n);
    }
}
