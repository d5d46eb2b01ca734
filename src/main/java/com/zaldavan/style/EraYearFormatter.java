package com.zaldavan.style;

/**
 * Writes a year within a Japanese era: the first year of an era is written with the gannen sign
 * (U+5143), every later year as its decimal number.
 */
final class EraYearFormatter {
    private EraYearFormatter() {
    }

    /**
     * Only exactly 1 gets the sign; 0 and negative years are written as numbers, so -2 gives "-2".
     */
    static String format(int yearInEra) {
        return yearInEra == 1 ? "\u5143" : Integer.toString(yearInEra);
    }
}
