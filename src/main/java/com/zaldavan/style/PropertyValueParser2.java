package com.zaldavan.style;

/**
 * The RTF \proptype codes of custom document properties (3 integer, 5 real, 64 date, 11 boolean,
 * 30 text) against the property value types (0 boolean, 1 date, 2 double, 3 integer, 4 string).
 */
class PropertyValueParser2 {
    private PropertyValueParser2() {
    }

    /**
     * The value type of an RTF property type code, or Integer.MIN_VALUE for a code that is not a
     * number or not known.
     */
    static int parsePropertyType(String code) {
        // A switch on a String throws NullPointerException for a null code.
        switch (code) {
            case "3":
                return 3;
            case "5":
                return 2;
            case "64":
                return 1;
            case "11":
                return 0;
            case "30":
                return 4;
            default:
                // No value type is negative, so callers can tell an unknown code apart.
                return Integer.MIN_VALUE;
        }
    }

    /**
     * The RTF property type code of a value type; any type without one is written as text.
     */
    static int toRtfType(int valueType) {
        // Type 4 and unknown types both give 30, which parses back as 4, so only types 0 to 4
        // survive a round trip.
        switch (valueType) {
            case 0:
                return 11;
            case 1:
                return 64;
            case 2:
                return 5;
            case 3:
                return 3;
            default:
                return 30;
        }
    }
}
