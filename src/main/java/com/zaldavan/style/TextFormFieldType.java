/*
 * Lists the kinds of text form field as int constants and translates between values and names.
 */
package com.zaldavan.style;

public final class TextFormFieldType {
    public static final int REGULAR = 0;

    public static final int NUMBER = 1;

    public static final int DATE = 2;

    public static final int CURRENT_DATE = 3;

    public static final int CURRENT_TIME = 4;

    public static final int CALCULATED = 5;

    /**
     * Left out of fieldTypeName, fieldTypeValue and allValues, so 6 maps to the unknown message.
     */
    public static final int RESERVED_6 = 6;

    private TextFormFieldType() {
    }

    public static String fieldTypeName(int value) {
        // Unmatched values return a message instead of throwing, while fieldTypeValue throws for
        // unknown names.
        switch (value) {
            case REGULAR:
                return "REGULAR";
            case NUMBER:
                return "NUMBER";
            case DATE:
                return "DATE";
            case CURRENT_DATE:
                return "CURRENT_DATE";
            case CURRENT_TIME:
                return "CURRENT_TIME";
            case CALCULATED:
                return "CALCULATED";
        }
        return "Unknown TextFormFieldType value.";
    }

    public static int fieldTypeValue(String key) {
        // Exact, case-sensitive match; null falls through to the exception.
        if ("REGULAR".equals(key)) {
            return REGULAR;
        } else if ("NUMBER".equals(key)) {
            return NUMBER;
        } else if ("DATE".equals(key)) {
            return DATE;
        } else if ("CURRENT_DATE".equals(key)) {
            return CURRENT_DATE;
        } else if ("CURRENT_TIME".equals(key)) {
            return CURRENT_TIME;
        } else if ("CALCULATED".equals(key)) {
            return CALCULATED;
        } else {
            throw new IllegalArgumentException("Unknown TextFormFieldType name.");
        }
    }

    public static int[] allValues() {
        // Six entries, 0 to 5, in a new array on each call.
        return new int[]{REGULAR, NUMBER, DATE, CURRENT_DATE, CURRENT_TIME, CALCULATED};
    }
}
