package com.zaldavan.style;

/**
 * Numbers in CJK ideographs for East Asian date formats: digit by digit ("二〇二四") or counted
 * with tens ("十二", "二十一").
 */
class CjkNumerals {
    private static final String DIGITS = "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
    private static final char TEN = '\u5341';

    /**
     * Each decimal digit as an ideograph, padded with zeros to at least width digits.
     */
    static String toDigits(int value, int width) {
        // Math.abs drops the sign, so a negative value is written as its magnitude with no minus
        // mark.
        String digits = Integer.toString(Math.abs(value));
        StringBuilder sb = new StringBuilder();
        // Zeros go first until width is reached; a width at or below the digit count adds none.
        // For example, 7 with width 2 gives "〇七".
        for (int i = digits.length(); i < width; i++)
            sb.append(DIGITS.charAt(0));
        for (int i = 0; i < digits.length(); i++)
            sb.append(DIGITS.charAt(digits.charAt(i) - '0'));
        return sb.toString();
    }

    /**
     * Below 100 the tens are counted: 10 gives "十", 12 "十二", 21 "二十一"; larger values are
     * written digit by digit.
     */
    static String toNumeral(int value) {
        // Negative values also take the digit-by-digit form, without any sign.
        if (value < 0 || value >= 100)
            return toDigits(value, 1);
        if (value < 10)
            return String.valueOf(DIGITS.charAt(value));
        StringBuilder sb = new StringBuilder();
        // Ten to nineteen carry no leading digit, so 15 gives TEN then five.
        if (value >= 20)
            sb.append(DIGITS.charAt(value / 10));
        sb.append(TEN);
        if (value % 10 != 0)
            sb.append(DIGITS.charAt(value % 10));
        return sb.toString();
    }
}
