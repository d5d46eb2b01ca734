package com.zaldavan.style;

/**
 * Rule to compute the spacing between lines.
 */
public final class LineSpacingRule {
    /**
     * The line spacing is at least a minimum value.
     */
    public static final int AT_LEAST = 0;
    /**
     * The line spacing is exactly a specified value.
     */
    public static final int EXACTLY = 1;
    /**
     * The line spacing scales according to the size of the largest text on the line.
     */
    public static final int MULTIPLE = 2;
    /**
     * toName, fromName and allValues cover only 0 through 2. For 3, toName returns the fallback
     * text.
     */
    public static final int SINGLE = 3;

    private LineSpacingRule() {
    }

    public static String toName(int item) {
        switch (item) {
            case 0:
                return "AT_LEAST";
            case 1:
                return "EXACTLY";
            case 2:
                return "MULTIPLE";
            default:
                return "Unknown LineSpacingRule value.";
        }
    }

    /**
     * Names must match exactly, including case. A null or unknown name throws
     * IllegalArgumentException.
     */
    public static int fromName(String item) {
        if ("AT_LEAST".equals(item)) {
            return 0;
        }
        if ("EXACTLY".equals(item)) {
            return 1;
        }
        if ("MULTIPLE".equals(item)) {
            return 2;
        }
        throw new IllegalArgumentException("Unknown LineSpacingRule name.");
    }

    public static int[] allValues() {
        return new int[]{0, 1, 2};
    }
}
