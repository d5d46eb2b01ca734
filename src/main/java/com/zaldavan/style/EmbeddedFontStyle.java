/*
 * Font styles as bit values: BOLD is bit 1, ITALIC bit 2, and BOLD_ITALIC (3) both bits together.
 * toNames splits a value into names and fromNames ORs names back into a value.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class EmbeddedFontStyle {
    public static final int REGULAR = 0;
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int BOLD_ITALIC = 3;
    public static final int RESERVED = 4;

    private EmbeddedFontStyle() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "REGULAR";
            case 1:
                return "BOLD";
            case 2:
                return "ITALIC";
            case 3:
                return "BOLD_ITALIC";
        }
        return "Unknown EmbeddedFontStyle value.";
    }

    public static Set<String> toNames(int value) {
        Set<String> names = new HashSet<>();
        if (value == 0) {
            names.add("REGULAR");
        }
        // Example: 3 passes all three masks, so toNames(3) gives BOLD, ITALIC and BOLD_ITALIC;
        // RESERVED 4 passes none and gives an empty set.
        if ((1 & value) == 1) {
            names.add("BOLD");
        }
        if ((2 & value) == 2) {
            names.add("ITALIC");
        }
        if ((3 & value) == 3) {
            names.add("BOLD_ITALIC");
        }
        return names;
    }

    public static int fromName(String name) {
        if ("REGULAR".equals(name)) {
            return 0;
        }
        if ("BOLD".equals(name)) {
            return 1;
        }
        if ("ITALIC".equals(name)) {
            return 2;
        }
        if ("BOLD_ITALIC".equals(name)) {
            return 3;
        }
        throw new IllegalArgumentException("Unknown EmbeddedFontStyle name.");
    }

    public static int fromNames(Set<String> names) {
        int value = 0;
        for (String name : names) {
            // Names are ORed: {BOLD, ITALIC} gives 3, and toNames(3) maps back to 3 since 1|2|3 is
            // 3. An empty set gives 0, and an unknown name throws.
            value |= fromName(name);
        }
        return value;
    }

    public static int[] values() {
        return new int[]{0, 1, 2, 3};
    }
}
