/*
 * Line end cap codes with name conversion. DEFAULT shares FLAT's value 2, so toName(2) returns the
 * combined name and fromName maps both names to 2. RESERVED is 4, while 3 has no constant.
 */
package com.zaldavan.style;

public final class EndCap {
    public static final int ROUND = 0;
    public static final int SQUARE = 1;
    public static final int FLAT = 2;
    public static final int DEFAULT = 2;
    public static final int RESERVED = 4;

    private EndCap() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "ROUND";
            case 1:
                return "SQUARE";
            case 2:
                return "FLAT | DEFAULT";
        }
        return "Unknown EndCap value.";
    }

    public static int fromName(String name) {
        if ("ROUND".equals(name)) {
            return 0;
        }
        if ("SQUARE".equals(name)) {
            return 1;
        }
        if ("FLAT".equals(name)) {
            return 2;
        }
        if ("DEFAULT".equals(name)) {
            return 2;
        }
        throw new IllegalArgumentException("Unknown EndCap name.");
    }

    public static int[] values() {
        // One entry per name, so 2 appears twice; RESERVED 4 is left out.
        return new int[]{0, 1, 2, 2};
    }
}
