/*
 * Converts in both directions between the integer merge codes 0 to 2 and their names, and lists
 * those codes through values().
 */
package com.zaldavan.style;

public final class CellMerge
{
    private CellMerge()
    {
    }

    public static String cellMergeName(int value)
    {
        switch (value)
        {
            case 0:
                return "NONE";

            case 1:
                return "FIRST";

            case 2:
                return "PREVIOUS";

            // Any other code, including the 3 held by LAST, yields this message string rather than
            // an exception.
            default:
                return "Unknown CellMerge value.";
        }
    }

    /**
     * The matching is case-sensitive. Because each literal is the receiver, a null name fails
     * every check and reaches the exception.
     */
    public static int cellMergeValue(String name)
    {
        if ("NONE".equals(name))
        {
            return 0;
        }

        if ("FIRST".equals(name))
        {
            return 1;
        }

        if ("PREVIOUS".equals(name))
        {
            return 2;
        }

        throw new IllegalArgumentException("Unknown CellMerge name.");
    }

    /**
     * A new array is built on each call.
     */
    public static int[] values()
    {
        return new int[]
        {
            0,
            1,
            2
        };
    }

    public static final int NONE = 0;

    public static final int FIRST = 1;

    public static final int PREVIOUS = 2;

    public static final int LAST = 3;

}
