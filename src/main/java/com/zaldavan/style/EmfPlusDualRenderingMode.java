/*
 * Codes for the three EMF and EMF+ rendering modes, with conversion to and from names; RESERVED
 * (3) has no name.
 */
package com.zaldavan.style;

public final class EmfPlusDualRenderingMode {
    public static final int EMF_PLUS_WITH_FALLBACK = 0;
    public static final int EMF_PLUS = 1;
    public static final int EMF = 2;
    public static final int RESERVED = 3;

    private EmfPlusDualRenderingMode() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0:
                return "EMF_PLUS_WITH_FALLBACK";
            case 1:
                return "EMF_PLUS";
            case 2:
                return "EMF";
        }
        // Any value outside 0 to 2 gives this message rather than throwing.
        return "Unknown EmfPlusDualRenderingMode value.";
    }

    public static int fromName(String name) {
        if ("EMF_PLUS_WITH_FALLBACK".equals(name)) {
            return 0;
        }
        if ("EMF_PLUS".equals(name)) {
            return 1;
        }
        // Exact equality keeps "EMF" apart from "EMF_PLUS", whatever order the checks run in.
        if ("EMF".equals(name)) {
            return 2;
        }
        throw new IllegalArgumentException("Unknown EmfPlusDualRenderingMode name.");
    }

    public static int[] values() {
        return new int[]{0, 1, 2};
    }
}
