package com.zaldavan.style;

/**
 * The dollar text of a number (format code 20): the whole part as cardinal text (format type 6),
 * then the cents as a fraction of 100, so 123.45 gives "one hundred twenty-three and 45/100".
 */
final class DoubleText {
    private DoubleText() {
    }

    static String toText(double value) throws Exception {
        // floor is taken even for negative values: -1.25 gives whole -2 and 75 cents.
        long whole = (long) Math.floor(value);
        long cents = Math.round((value - whole) * 100);
        // Rounding can reach 100 cents: 1.996 becomes "two and 00/100".
        if (cents == 100) {
            whole++;
            cents = 0;
        }
        // whole is cast to int, so values outside the int range wrap.
        return ColumnLetters.format((int) whole, 6, false) + " and " + (cents < 10 ? "0" : "") + cents + "/100";
    }
}
