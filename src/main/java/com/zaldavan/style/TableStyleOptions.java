/*
 * Defines table style options as int bit flags and converts between them and their names.
 * optionName maps one exact value to its name, and optionNames breaks a mask into every name whose
 * bits it fully contains. optionValue and combineOptions go back from names to an ORed mask.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class TableStyleOptions {
    public static final int NONE = 0;

    public static final int FIRST_ROW = 32;

    public static final int LAST_ROW = 64;

    public static final int FIRST_COLUMN = 128;

    public static final int LAST_COLUMN = 256;

    public static final int ROW_BANDS = 512;

    public static final int COLUMN_BANDS = 1024;

    /**
     * Equals ROW_BANDS | COLUMN_BANDS (512 + 1024).
     */
    public static final int DEFAULT_2003 = 1536;

    /**
     * Equals FIRST_ROW | FIRST_COLUMN | ROW_BANDS (32 + 128 + 512).
     */
    public static final int DEFAULT = 672;

    public static final int MASK_FLAGS = 9;

    private TableStyleOptions() {
    }

    public static String optionName(int value) {
        // Matches single values only, so a combined mask such as 288 (FIRST_ROW | LAST_COLUMN)
        // returns the unknown message rather than throwing.
        switch (value) {
            case NONE:
                return "NONE";
            case FIRST_ROW:
                return "FIRST_ROW";
            case LAST_ROW:
                return "LAST_ROW";
            case FIRST_COLUMN:
                return "FIRST_COLUMN";
            case LAST_COLUMN:
                return "LAST_COLUMN";
            case ROW_BANDS:
                return "ROW_BANDS";
            case COLUMN_BANDS:
                return "COLUMN_BANDS";
            case DEFAULT_2003:
                return "DEFAULT_2003";
            case DEFAULT:
                return "DEFAULT";
        }
        return "Unknown TableStyleOptions value.";
    }

    public static Set<String> optionNames(int mask) {
        Set<String> keys = new HashSet<String>();
        // NONE is named only for an exact zero mask, because mask & 0 is 0 for every mask.
        if (NONE == mask) {
            keys.add("NONE");
        }
        if (FIRST_ROW == (mask & FIRST_ROW)) {
            keys.add("FIRST_ROW");
        }
        if (LAST_ROW == (mask & LAST_ROW)) {
            keys.add("LAST_ROW");
        }
        if (FIRST_COLUMN == (mask & FIRST_COLUMN)) {
            keys.add("FIRST_COLUMN");
        }
        if (LAST_COLUMN == (mask & LAST_COLUMN)) {
            keys.add("LAST_COLUMN");
        }
        if (ROW_BANDS == (mask & ROW_BANDS)) {
            keys.add("ROW_BANDS");
        }
        if (COLUMN_BANDS == (mask & COLUMN_BANDS)) {
            keys.add("COLUMN_BANDS");
        }
        // Composite names need all their bits: 1536 yields ROW_BANDS, COLUMN_BANDS and
        // DEFAULT_2003, while 512 alone yields only ROW_BANDS.
        if (DEFAULT_2003 == (mask & DEFAULT_2003)) {
            keys.add("DEFAULT_2003");
        }
        if (DEFAULT == (mask & DEFAULT)) {
            keys.add("DEFAULT");
        }
        return keys;
    }

    public static int optionValue(String key) {
        // A null or unknown name falls through every branch and throws.
        if ("NONE".equals(key)) {
            return NONE;
        } else if ("FIRST_ROW".equals(key)) {
            return FIRST_ROW;
        } else if ("LAST_ROW".equals(key)) {
            return LAST_ROW;
        } else if ("FIRST_COLUMN".equals(key)) {
            return FIRST_COLUMN;
        } else if ("LAST_COLUMN".equals(key)) {
            return LAST_COLUMN;
        } else if ("ROW_BANDS".equals(key)) {
            return ROW_BANDS;
        } else if ("COLUMN_BANDS".equals(key)) {
            return COLUMN_BANDS;
        } else if ("DEFAULT_2003".equals(key)) {
            return DEFAULT_2003;
        } else if ("DEFAULT".equals(key)) {
            return DEFAULT;
        } else {
            throw new IllegalArgumentException("Unknown TableStyleOptions name.");
        }
    }

    public static int combineOptions(Set<String> keys) {
        int mask = 0;
        // An unknown name throws part way through, and an empty set gives 0. Passing
        // optionNames(672) back in gives 672, because overlapping names only set the same bits
        // again.
        for (String k : keys) {
            mask |= optionValue(k);
        }
        return mask;
    }

    public static int[] allValues() {
        // A fresh array per call, so callers may change it freely.
        return new int[]{NONE, FIRST_ROW, LAST_ROW, FIRST_COLUMN, LAST_COLUMN, ROW_BANDS, COLUMN_BANDS, DEFAULT_2003, DEFAULT};
    }
}
