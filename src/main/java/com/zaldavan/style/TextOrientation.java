/*
 * Lists text orientation codes as int constants and translates between codes and names. The codes
 * are not contiguous, so arrays cannot be indexed by them.
 */
package com.zaldavan.style;

public final class TextOrientation {
    public static final int HORIZONTAL = 0;

    public static final int DOWNWARD = 1;

    /**
     * Code 2 is skipped, so UPWARD follows DOWNWARD at 3.
     */
    public static final int UPWARD = 3;

    public static final int HORIZONTAL_ROTATED_FAR_EAST = 4;

    public static final int VERTICAL_FAR_EAST = 5;

    public static final int VERTICAL_ROTATED_FAR_EAST = 7;

    public static final int VERTICAL = 6;

    private TextOrientation() {
    }

    public static String orientationName(int value) {
        // Codes outside the switch return the unknown message instead of throwing.
        switch (value) {
            case HORIZONTAL:
                return "HORIZONTAL";
            case DOWNWARD:
                return "DOWNWARD";
            case UPWARD:
                return "UPWARD";
            case HORIZONTAL_ROTATED_FAR_EAST:
                return "HORIZONTAL_ROTATED_FAR_EAST";
            case VERTICAL_FAR_EAST:
                return "VERTICAL_FAR_EAST";
            case VERTICAL_ROTATED_FAR_EAST:
                return "VERTICAL_ROTATED_FAR_EAST";
        }
        return "Unknown TextOrientation value.";
    }

    public static int orientationValue(String key) {
        // Case-sensitive exact match; null or any other name throws IllegalArgumentException.
        if ("HORIZONTAL".equals(key)) {
            return HORIZONTAL;
        } else if ("DOWNWARD".equals(key)) {
            return DOWNWARD;
        } else if ("UPWARD".equals(key)) {
            return UPWARD;
        } else if ("HORIZONTAL_ROTATED_FAR_EAST".equals(key)) {
            return HORIZONTAL_ROTATED_FAR_EAST;
        } else if ("VERTICAL_FAR_EAST".equals(key)) {
            return VERTICAL_FAR_EAST;
        } else if ("VERTICAL_ROTATED_FAR_EAST".equals(key)) {
            return VERTICAL_ROTATED_FAR_EAST;
        } else {
            throw new IllegalArgumentException("Unknown TextOrientation name.");
        }
    }

    public static int[] allValues() {
        // Holds the six codes 0, 1, 3, 4, 5 and 7 in a new array on each call.
        return new int[]{HORIZONTAL, DOWNWARD, UPWARD, HORIZONTAL_ROTATED_FAR_EAST, VERTICAL_FAR_EAST, VERTICAL_ROTATED_FAR_EAST};
    }
}
