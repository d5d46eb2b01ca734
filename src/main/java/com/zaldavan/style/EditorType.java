/*
 * Integer codes for editor groups, with conversion to and from names. DEFAULT is an alias of
 * UNSPECIFIED (both 0), so toName(0) gives the combined "UNSPECIFIED | DEFAULT" and fromName
 * accepts either name. RESERVED (9) is handled by none of the three methods.
 */
package com.zaldavan.style;

public final class EditorType {
    public static final int UNSPECIFIED = 0;
    public static final int ADMINISTRATORS = 1;
    public static final int CONTRIBUTORS = 2;
    public static final int CURRENT = 3;
    public static final int EDITORS = 4;
    public static final int EVERYONE = 5;
    public static final int NONE = 6;
    public static final int OWNERS = 7;
    public static final int DEFAULT = 0;
    public static final int RESERVED = 9;

    private EditorType() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "UNSPECIFIED | DEFAULT";
            case 1:
                return "ADMINISTRATORS";
            case 2:
                return "CONTRIBUTORS";
            case 3:
                return "CURRENT";
            case 4:
                return "EDITORS";
            case 5:
                return "EVERYONE";
            case 6:
                return "NONE";
            case 7:
                return "OWNERS";
        }
        // Unknown values give this message string instead of throwing, unlike fromName.
        return "Unknown EditorType value.";
    }

    public static int fromName(String name) {
        // Matching is exact and case-sensitive; null or any unlisted name reaches the throw at the
        // end.
        if ("UNSPECIFIED".equals(name)) {
            return 0;
        }
        if ("ADMINISTRATORS".equals(name)) {
            return 1;
        }
        if ("CONTRIBUTORS".equals(name)) {
            return 2;
        }
        if ("CURRENT".equals(name)) {
            return 3;
        }
        if ("EDITORS".equals(name)) {
            return 4;
        }
        if ("EVERYONE".equals(name)) {
            return 5;
        }
        if ("NONE".equals(name)) {
            return 6;
        }
        if ("OWNERS".equals(name)) {
            return 7;
        }
        if ("DEFAULT".equals(name)) {
            return 0;
        }
        throw new IllegalArgumentException("Unknown EditorType name.");
    }

    public static int[] values() {
        // A new array on each call, with one entry per name, so 0 appears twice.
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 0};
    }
}
