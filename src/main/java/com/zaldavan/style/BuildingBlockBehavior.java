package com.zaldavan.style;

/**
 * This class contains the possible values of the building block behavior.
 *
 */

public final class BuildingBlockBehavior {

    public static final int CONTENT = 0x00000000;

    public static final int PARAGRAPH = 0x00000001;

    public static final int PAGE = 0x00000002;

    /**
     * DEFAULT is an alias of CONTENT. toName(DEFAULT) therefore returns the combined name, and
     * allValues lists 0 twice.
     */
    public static final int DEFAULT = CONTENT;

    /**
     * NONE has no case in toName, fromName or allValues.
     */
    public static final int NONE = 0x0000004;

    /**
     * This class is never instantiated.
     */
    private BuildingBlockBehavior() {

    }

    /**
     * Get the name of an element given its integer value.
     *
     * @param value The value of the element.
     *
     * @return The name of the element.
     */
    public static String toName(int value) {

        // Return a string based on the item value.
        switch (value) {
            case CONTENT:
                // fromName does not accept this text, so it does not round-trip.
                return "CONTENT | DEFAULT"; //$NON-NLS-1$
            case PARAGRAPH:
                return "PARAGRAPH"; //$NON-NLS-1$
            case PAGE:
                return "PAGE"; //$NON-NLS-1$
            default:
                // Unknown values give a text instead of an exception, unlike fromName.
                return "Unknown BuildingBlockBehavior value."; //$NON-NLS-1$
        }

    }

    /**
     * Get the value of the named element.
     *
     * @param name The name of the element.
     *
     * @return The value of the element.
     */
    public static int fromName(String name) {

        // Determine the value of the element.
        if ("CONTENT".equals(name)) {
            return CONTENT;
        } else if ("PARAGRAPH".equals(name)) {
            return PARAGRAPH;
        } else if ("PAGE".equals(name)) {
            return PAGE;
        } else if ("DEFAULT".equals(name)) {
            return DEFAULT;
        }

        // Matching is case-sensitive. Null and any other name both reach this throw.
        throw new IllegalArgumentException("Unknown BuildingBlockBehavior name."); //$NON-NLS-1$

    }

    /**
     * Create a new array of values for this enumeration.
     *
     * @return An array containing each possible value for this enumeration.
     */
    public static int[] allValues() {

        // Return an array of all element types.
        return new int[] {
            CONTENT,
            PARAGRAPH,
            PAGE,
            DEFAULT
        };

    }

}
