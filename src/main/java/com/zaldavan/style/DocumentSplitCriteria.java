/*
 * Int flags naming the places where a document may be split, with conversions between values and
 * names. Single flags map through toName and fromName; a combined value becomes a set of names
 * with toNames and is rebuilt from such a set with fromNames.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class DocumentSplitCriteria {
    public static final int NONE = 0;
    public static final int PAGE_BREAK = 1;
    public static final int COLUMN_BREAK = 2;
    public static final int SECTION_BREAK = 4;
    public static final int HEADING_PARAGRAPH = 8;
    /**
     * Is PAGE_BREAK | SECTION_BREAK, so toName reports it as unknown and getValues lists only the
     * five single values.
     */
    public static final int PAGE_AND_SECTION_BREAK = 5;
    
    private DocumentSplitCriteria() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0: {
                return "NONE";
            }
            case 1: {
                return "PAGE_BREAK";
            }
            case 2: {
                return "COLUMN_BREAK";
            }
            case 4: {
                return "SECTION_BREAK";
            }
            case 8: {
                return "HEADING_PARAGRAPH";
            }
        }
        // Combined values such as 5 are not decoded here; toNames splits them.
        return "Unknown DocumentSplitCriteria value.";
    }

    public static Set<String> toNames(int value) {
        HashSet<String> names = new HashSet<String>();
        // A value of 12 gives SECTION_BREAK and HEADING_PARAGRAPH; NONE appears only for exactly
        // 0.
        if (value == 0) {
            names.add("NONE");
        }
        if ((1 & value) == 1) {
            names.add("PAGE_BREAK");
        }
        if ((2 & value) == 2) {
            names.add("COLUMN_BREAK");
        }
        if ((4 & value) == 4) {
            names.add("SECTION_BREAK");
        }
        if ((8 & value) == 8) {
            names.add("HEADING_PARAGRAPH");
        }
        return names;
    }

    public static int fromName(String name) {
        if ("NONE".equals(name)) {
            return 0;
        }
        if ("PAGE_BREAK".equals(name)) {
            return 1;
        }
        if ("COLUMN_BREAK".equals(name)) {
            return 2;
        }
        if ("SECTION_BREAK".equals(name)) {
            return 4;
        }
        if ("HEADING_PARAGRAPH".equals(name)) {
            return 8;
        }
        throw new IllegalArgumentException("Unknown DocumentSplitCriteria name.");
    }

    public static int fromNames(Set<String> names) {
        int flags = 0;
        for (String name : names) {
            // The set of PAGE_BREAK and COLUMN_BREAK gives 1 | 2 = 3; any unknown name throws
            // IllegalArgumentException.
            flags |= DocumentSplitCriteria.fromName(name);
        }
        return flags;
    }

    public static int[] getValues() {
        return new int[]{0, 1, 2, 4, 8};
    }
}
