package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

/**
 * Gets and sets a bit combination of flags that show or hide left pane.
 */
public final class SwfLeftPaneControlFlags
{
    private SwfLeftPaneControlFlags()
    {
        // No default constructor for static pseudo-enum
    }

    /**
     * SHOW_ALL and SHOW_DOCUMENT_MAP share 1, so both names are listed for it.
     */
    public static String toName(int flags)
    {
        switch (flags)
        {
            case 0: return "HIDE_ALL";
            case 1: return "SHOW_ALL | SHOW_DOCUMENT_MAP";
            default: return "Unknown SwfLeftPaneControlFlags value.";
        }
    }

    public static Set<String> toNameSet(int flags)
    {
        Set<String> set = new HashSet<String>();
        if (flags == 0)
            set.add("HIDE_ALL");
        if ((1 & flags) == 1)
            set.add("SHOW_ALL");
        if ((1 & flags) == 1)
            set.add("SHOW_DOCUMENT_MAP");
        return set;
    }

    /**
     * SHOW_ALL and SHOW_DOCUMENT_MAP both give 1, so they cannot be told apart after conversion.
     */
    public static int fromName(String name)
    {
        if ("HIDE_ALL".equals(name))
            return 0;
        if ("SHOW_ALL".equals(name))
            return 1;
        if ("SHOW_DOCUMENT_MAP".equals(name))
            return 1;
        throw new IllegalArgumentException("Unknown SwfLeftPaneControlFlags name.");
    }

    public static int fromNames(Set<String> names)
    {
        int flags = 0;
        for (String name : names)
            flags |= fromName(name);
        return flags;
    }

    public static int[] allValues()
    {
        return new int[]
        {
            0,
            1,
            1
        };
    }

    /** This flag hides left pane when the document is opened. */
    public static final int HIDE_ALL = 0;
    /** This flag shows left pabe when document is opened. */
    public static final int SHOW_ALL = 1;
    /** Show document map and hide bookmarks. */
    public static final int SHOW_DOCUMENT_MAP = 1;
    /**
     * Mask covers bits 0 and 1, wider than any defined flag.
     */
    public static final int FLAGS_MASK = 3;
}
