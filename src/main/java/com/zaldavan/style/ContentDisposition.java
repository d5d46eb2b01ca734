/*
 * Int constants for a content disposition, with conversion to and from their names.
 */
package com.zaldavan.style;

public final class ContentDisposition
{
    public static final int ATTACHMENT = 0;
    public static final int INLINE = 1;
    public static final int UNKNOWN = 2;

    private ContentDisposition()
    {
    }

    public static String toName(int value)
    {
        switch (value)
        {
            case ATTACHMENT:
                return ("ATTACHMENT");
            case INLINE:
                return ("INLINE");
        }

        // UNKNOWN and every other unmatched int land here, so toName never throws.
        return ("Unknown ContentDisposition value.");
    }

    public static int fromName(String name)
    {
        if ("ATTACHMENT".equals(name))
            return ATTACHMENT;
        else if ("INLINE".equals(name))
            return INLINE;

        // A null name, any other name and even "UNKNOWN" fail here; matching is case-sensitive.
        throw new IllegalArgumentException("Unknown ContentDisposition name.");
    }

    public static int[] values()
    {
        // A new array on each call, holding only ATTACHMENT and INLINE.
        return (new int[]
                {
                    ATTACHMENT,
                    INLINE
                }
        );
    }

}
