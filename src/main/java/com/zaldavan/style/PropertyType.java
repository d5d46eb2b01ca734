package com.zaldavan.style;

/**
 * Specifies the data type of a custom property.
 */
public final class PropertyType {

    /**
     * Specifies the custom property data type is a boolean.
     */
    public static final int BOOLEAN = 0;
    /**
     * Specifies the custom property data type is a date and time.
     */
    public static final int DATE_TIME = 1;
    /**
     * Specifies the custom property data type is a double.
     */
    public static final int DOUBLE = 2;
    /**
     * Specifies the custom property data type is a number.
     */
    public static final int NUMBER = 3;
    /**
     * Specifies the custom property data type is a string.
     */
    public static final int STRING = 4;
    /**
     * Specifies the custom property data type is an array of strings.
     */
    public static final int STRING_ARRAY = 5;
    /**
     * Specifies the custom property data type is an array of <code>Object</code>.
     */
    public static final int OBJECT_ARRAY = 6;
    /**
     * Specifies the custom property data type is a byte array.
     */
    public static final int BYTE_ARRAY = 7;
    /**
     * Specifies the custom property data type is some other type.
     */
    public static final int OTHER = 8;
    /**
     * RESERVED is one past OTHER and is not handled by nameOf, valueOf or values(), so it has no
     * name and never appears in the value list.
     */
    public static final int RESERVED = 9;

    private PropertyType() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        // Unknown values, RESERVED included, return a fixed text instead of throwing, so any int
        // can be passed without a prior check.
        switch (value) {
            case BOOLEAN: return "BOOLEAN";
            case DATE_TIME: return "DATE_TIME";
            case DOUBLE: return "DOUBLE";
            case NUMBER: return "NUMBER";
            case STRING: return "STRING";
            case STRING_ARRAY: return "STRING_ARRAY";
            case OBJECT_ARRAY: return "OBJECT_ARRAY";
            case BYTE_ARRAY: return "BYTE_ARRAY";
            case OTHER: return "OTHER";
        }
        return "Unknown PropertyType value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // Matching is exact and case-sensitive; "boolean" or a null name falls through to the
        // exception below.
        if ("BOOLEAN".equals(value)) return BOOLEAN;
        else if ("DATE_TIME".equals(value)) return DATE_TIME;
        else if ("DOUBLE".equals(value)) return DOUBLE;
        else if ("NUMBER".equals(value)) return NUMBER;
        else if ("STRING".equals(value)) return STRING;
        else if ("STRING_ARRAY".equals(value)) return STRING_ARRAY;
        else if ("OBJECT_ARRAY".equals(value)) return OBJECT_ARRAY;
        else if ("BYTE_ARRAY".equals(value)) return BYTE_ARRAY;
        else if ("OTHER".equals(value)) return OTHER;
        throw new IllegalArgumentException("Unknown PropertyType name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Lists every named constant in numeric order, 0 through 8; RESERVED is left out.
        return new int[] { BOOLEAN, DATE_TIME, DOUBLE, NUMBER, STRING, STRING_ARRAY, OBJECT_ARRAY, BYTE_ARRAY, OTHER };
    }

}
