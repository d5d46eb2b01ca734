package com.zaldavan.style;

/**
 Specifies how DrawingML effects are rendered to the fixed page formats.
*/
public final class DmlEffectsRenderingMode
{
    /**
     Advanced DrawingML effects are simplified or ignored.
    */
    public static final int SIMPLIFIED = 0;
    /**
     Advanced DrawingML effects are not rendered.
    */
    public static final int NONE = 1;
    /**
     Advanced DrawingML effects are rendered as fine as possible.
    */
    public static final int FINE = 2;
    /**
     * COUNT is one past the highest mode. It is not itself a mode and is absent from values().
     */
    public static final int COUNT = 3;

    private DmlEffectsRenderingMode()
    {
    }

    /**
     Returns indicating string representation for the specified value.
    
     @param value The value to get indicator for.
    */
    public static String nameOf(int value)
    {
        switch (value)
        {
            case SIMPLIFIED: return "SIMPLIFIED";
            case NONE: return "NONE";
            case FINE: return "FINE";
            // An unknown value returns a message string rather than throwing.
            default: return "Unknown DmlEffectsRenderingMode value.";
        }
    }

    /**
     Returns a value corresponding to the given string representation.
    
     @param name The string representation of the value.
    */
    public static int fromName(String name)
    {
        // Matching is exact and case-sensitive. Null or an unlisted name throws
        // IllegalArgumentException.
        if ("SIMPLIFIED".equals(name))
            return SIMPLIFIED;

        if ("NONE".equals(name))
            return NONE;

        if ("FINE".equals(name))
            return FINE;

        throw new IllegalArgumentException("Unknown DmlEffectsRenderingMode name.");
    }

    public static int[] values()
    {
        // A fresh array is returned each time, in ascending value order.
        return new int[] {
            SIMPLIFIED,
            NONE,
            FINE,
        };
    }
}
