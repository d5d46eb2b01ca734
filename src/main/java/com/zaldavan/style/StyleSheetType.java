package com.zaldavan.style;

/**
 * Lists the types of style sheets.
 */
public final class StyleSheetType {
    /**
     * Specifies inline styling.
     */
    public static final int INLINE = 0;

    /**
     * Specifies embedded stylesheet.
     */
    public static final int EMBEDDED = 1;

    /**
     * Specifies external stylesheet.
     */
    public static final int EXTERNAL = 2;

    /**
     * NONE has no name. nameOf returns the unknown-value text for it, fromName never yields it,
     * and values() leaves it out.
     */
    public static final int NONE = 3;

    /**
     * Constructor.
     */
    private StyleSheetType() {
        super();
    }

    /**
     * Returns the name of the specified value of the enumeration.
     *
     * @param value The value.
     * @return The name.
     */
    public static String nameOf(
            int value) {
        String result;
        switch (value) {
            case INLINE:
                {
                    result = "INLINE";
                    break;
                }

            case EMBEDDED:
                {
                    result = "EMBEDDED";
                    break;
                }

            case EXTERNAL:
                {
                    result = "EXTERNAL";
                    break;
                }

            default:
                {
                    // Unknown values, NONE included, get this message instead of an exception.
                    result = "Unknown CssStyleSheetType value.";
                    break;
                }

        }
        return result;
    }

    /**
     * Returns the value of the enumeration constant with the specified name.
     *
     * @param name The name.
     * @return The value.
     */
    public static int fromName(
            String name) {
        // Names are matched case-sensitively. A null or unrecognised name falls through to the
        // exception.
        if ("INLINE".equals(name)) {
            return INLINE;
        }
        if ("EMBEDDED".equals(name)) {
            return EMBEDDED;
        }
        if ("EXTERNAL".equals(name)) {
            return EXTERNAL;
        }
        throw new IllegalArgumentException("Unknown CssStyleSheetType name.");
    }

    /**
     * Returns all values of the enumeration.
     *
     * @return The values.
     */
    public static int[] values() {
        // Builds a new array on every call, so a caller can change it without affecting anyone
        // else.
        return new int[] { INLINE, EMBEDDED, EXTERNAL };
    }
}
