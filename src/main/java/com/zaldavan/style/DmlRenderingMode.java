package com.zaldavan.style;

/**
 Specifies how DrawingML shapes are rendered to the fixed page formats.
*/
public final class DmlRenderingMode
{
    /**
     DrawingML shapes are not rendered; fallback shapes are used instead.
    */
    public static final int FALLBACK = 0;
    /**
     DrawingML shapes are rendered from their XML description.
    */
    public static final int DRAWING_ML = 1;
    /**
     * COUNT equals the number of modes. It is not a valid mode and is not returned by values().
     */
    public static final int COUNT = 2;

    private DmlRenderingMode()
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
            case FALLBACK: return "FALLBACK";
            case DRAWING_ML: return "DRAWING_ML";
            // An unknown value gives a message string rather than an exception.
            default: return "Unknown DmlRenderingMode value.";
        }
    }

    /**
     Returns a value corresponding to the given string representation.
    
     @param name The string representation of the value.
    */
    public static int fromName(String name)
    {
        // Exact, case-sensitive match only. Null or anything else throws IllegalArgumentException.
        if ("FALLBACK".equals(name))
            return FALLBACK;

        if ("DRAWING_ML".equals(name))
            return DRAWING_ML;

        throw new IllegalArgumentException("Unknown DmlRenderingMode name.");
    }

    public static int[] values()
    {
        return new int[] {
            FALLBACK,
            DRAWING_ML,
        };
    }
}
