package com.zaldavan.style;

/**
 * Specifies supported modes of element size output. These modes determine how the physical size of HTML elements for their HTML representation is specified.
 */
public final class HtmlElementSizeOutputMode   {

    /**
     * All element size properties are specified in the style attribute of HTML element.
     */
    public static final int ALL = 0;
    /**
     * Only element size properties that have percent units are specified in the style attribute of HTML element; all other element size properties are specified as HTML element attributes.
     */
    public static final int RELATIVE_ONLY = 1;
    /**
     * No element size properties are specified, neither in the style attribute of HTML element nor as HTML element attributes.
     */
    public static final int NONE = 2;
    /**
     * Unspecified value.
     */
    public static final int UNSPECIFIED = 3;

    private HtmlElementSizeOutputMode() {
        // Prevents generating a default constructor.
    }

    /**
     * Returns the name of a constant in this type.
     */
    public static String name(int value) {
        // UNSPECIFIED (3) has no case and returns the unknown-value text.
        switch(value) {
        case ALL: return "ALL";
        case RELATIVE_ONLY: return "RELATIVE_ONLY";
        case NONE: return "NONE";
        default: return "Unknown HtmlElementSizeOutputMode value.";
        }
    }

    /**
     * Returns the constant for the specified name.
     */
    public static int parse(String name) {
        // Exact, case-sensitive match. "UNSPECIFIED" and null both throw.
        if("ALL".equals(name))
            return ALL;
        if("RELATIVE_ONLY".equals(name))
            return RELATIVE_ONLY;
        if("NONE".equals(name))
            return NONE;

        throw new IllegalArgumentException("Unknown HtmlElementSizeOutputMode name.");
    }
    
    /**
     * Returns an array containing the enumeration constant values.
     */
    public static int[] values() {
        // UNSPECIFIED is left out, so every entry here round-trips through name and parse.
        return new int[] { ALL, RELATIVE_ONLY, NONE };
    }

}
