package com.zaldavan.style;

/**
 * Common lengths of arrows used on borders.
 */
public final class ArrowLength
{
    private ArrowLength()
    {
    }

    /**
     * Short arrow length.
     */
    public static final int SHORT = 0;
    /**
     * Medium arrow length.
     */
    public static final int MEDIUM = 1;
    /**
     * Large arrow length.
     */
    public static final int LONG = 2;
    /**
     * Default arrow length.
     */
    public static final int DEFAULT = SHORT;
    /**
     * Number of values.
     */
    public static final int COUNT = 4;

    /**
     * Convert a numeric value of this type to its string representation.
     *
     * @param value Numeric value of the item to get the string for.
     * @return The string representation.
     */
    public static String toName(int value)
    {
        switch (value)
        {
            case ArrowLength.SHORT:
                // SHORT and DEFAULT share one value, so both names are returned together.
                return "SHORT | DEFAULT";
            case ArrowLength.MEDIUM:
                return "MEDIUM";
            case ArrowLength.LONG:
                return "LONG";
            default:
                return "Unknown ArrowLength value.";
        }
    }

    /**
     * Converts the string name to its corresponding numeric value.
     *
     * @param name String that represents a name of the item to get the value of.
     * @return The numeric value of the corresponding item name.
     */
    public static int fromName(String name)
    {
        if ("SHORT".equals(name))
        {
            return SHORT;
        }
        if ("MEDIUM".equals(name))
        {
            return MEDIUM;
        }
        if ("LONG".equals(name))
        {
            return LONG;
        }
        if ("DEFAULT".equals(name))
        {
            return ArrowLength.DEFAULT;
        }
        throw new IllegalArgumentException("Unknown ArrowLength name.");
    }

    /**
     * Gets actual values of the collection.
     *
     * @return Actual values of the collection.
     */
    public static int[] values()
    {
        // DEFAULT is listed again here, so the array has four entries with SHORT appearing twice.
        return new int[]{SHORT, MEDIUM, LONG, DEFAULT};
    }
}
