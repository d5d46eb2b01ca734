package com.zaldavan.style;

/**
 * Numbers as text: table column letters (0 is "A", 26 is "AA") and numbers in a number style
 * (0 arabic, 1 and 2 upper and lower roman, 3 and 4 upper and lower letters, 5 ordinal, 6 cardinal
 * text, 7 ordinal text, 8 hex, 22 leading zero, 34, 35 and 39 Chinese, 255 none).
 */
class ColumnLetters {
    private static final String[] ONES = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
            "nineteen" };
    private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
            "ninety" };
    private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
    private static final String[] ROMAN_DIGITS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV",
            "I" };

    /**
     * The letters of a zero-based column, or null for a negative one.
     */
    static String toLetters(int column) {
        if (column < 0)
            return null;
        StringBuilder sb = new StringBuilder();
        // Taking one off before each digit gives the letters without a zero. Column 25 gives "Z"
        // rather than "A" and a zero; column 26 gives n = 27, last letter A, then n = 1, so "AA".
        for (int n = column + 1; n > 0; n = (n - 1) / 26)
            sb.insert(0, (char) ('A' + (n - 1) % 26));
        return sb.toString();
    }

    /**
     * The zero-based column of letters in either case; "A" gives 0 and "AA" gives 26.
     */
    static int fromLetters(String letters) {
        int n = 0;
        for (int i = 0; i < letters.length(); i++)
            n = n * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        return n - 1;
    }

    /**
     * A value that the style cannot show (below 1 for roman, letters, ordinals and text) gives arabic
     * digits when arabicFallback is set, or an empty string.
     */
    static String format(int value, int style, boolean arabicFallback) {
        if (style == 255)
            return "";
        // Styles 1 to 7 cannot show zero or a negative. Hex, leading zero and the Chinese styles
        // take such values as they are.
        if (value < 1 && style >= 1 && style <= 7)
            return arabicFallback ? Integer.toString(value) : "";
        switch (style) {
            case 1:
                return toRoman(value);
            case 2:
                return toRoman(value).toLowerCase();
            case 3:
            case 4:
                // Word letters repeat past Z: 27 is "AA", 28 is "BB".
                char letter = (char) ((style == 3 ? 'A' : 'a') + (value - 1) % 26);
                StringBuilder sb = new StringBuilder();
                // One letter is written per full round of 26: 53 gives (52 / 26) + 1 = 3 copies of
                // 'A', so "AAA".
                for (int i = 0; i <= (value - 1) / 26; i++)
                    sb.append(letter);
                return sb.toString();
            case 5:
                int lastTwo = value % 100, last = value % 10;
                // 11, 12 and 13 take "th" whatever their last digit: 112 gives "112th", while 101
                // gives "101st".
                String suffix = lastTwo >= 11 && lastTwo <= 13 ? "th" : last == 1 ? "st" : last == 2 ? "nd" : last == 3 ? "rd" : "th";
                return value + suffix;
            case 6:
                return toCardinalText(value);
            case 7:
                return toOrdinalText(value);
            case 8:
                // A negative value prints as its two's-complement hex: -1 gives "FFFFFFFF".
                return Integer.toHexString(value).toUpperCase();
            case 22:
                // Only 0 to 9 gain a zero; negatives and 10 up are written unchanged.
                return value >= 0 && value < 10 ? "0" + value : Integer.toString(value);
            case 34:
            case 35:
            case 39:
                return ChineseNumeralFormatter.toChineseNumeral(value, style);
            default:
                return Integer.toString(value);
        }
    }

    private static String toRoman(int value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // Greedy subtraction over the pairs, with CM and IV among them, gives the subtractive
            // forms: 1994 gives M, CM, XC, IV, so "MCMXCIV".
            for (; value >= ROMAN_VALUES[i]; value -= ROMAN_VALUES[i])
                sb.append(ROMAN_DIGITS[i]);
        }
        return sb.toString();
    }

    /**
     * 123 gives "one hundred twenty-three".
     */
    private static String toCardinalText(int value) {
        // format only calls this with values of 1 or more, so the ONES index is never negative.
        if (value < 20)
            return ONES[value];
        if (value < 100)
            return TENS[value / 10] + (value % 10 != 0 ? "-" + ONES[value % 10] : "");
        if (value < 1000)
            return ONES[value / 100] + " hundred" + (value % 100 != 0 ? " " + toCardinalText(value % 100) : "");
        if (value < 1000000)
            return toCardinalText(value / 1000) + " thousand" + (value % 1000 != 0 ? " " + toCardinalText(value % 1000) : "");
        // A billion and up recurse on the count of millions: 2000000000 gives "two thousand
        // million".
        return toCardinalText(value / 1000000) + " million" + (value % 1000000 != 0 ? " " + toCardinalText(value % 1000000) : "");
    }

    /**
     * The cardinal text with its last word made ordinal: 123 gives "one hundred twenty-third".
     */
    private static String toOrdinalText(int value) {
        String text = toCardinalText(value);
        // The last word follows the last space or hyphen. With neither, start is 0 and the whole
        // text is the word.
        int start = Math.max(text.lastIndexOf(' '), text.lastIndexOf('-')) + 1;
        String word = text.substring(start);
        String ordinal;
        switch (word) {
            case "one": ordinal = "first"; break;
            case "two": ordinal = "second"; break;
            case "three": ordinal = "third"; break;
            case "five": ordinal = "fifth"; break;
            case "eight": ordinal = "eighth"; break;
            case "nine": ordinal = "ninth"; break;
            case "twelve": ordinal = "twelfth"; break;
            // Words ending in "y" take "ieth" ("twenty" gives "twentieth"). The rest add "th",
            // giving "fourth", "hundredth" and "thousandth".
            default: ordinal = word.endsWith("y") ? word.substring(0, word.length() - 1) + "ieth" : word + "th";
        }
        return text.substring(0, start) + ordinal;
    }
}
