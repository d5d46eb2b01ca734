/*
 * Lists text effects as int constants numbered 0 to 7 and translates between values and names.
 * effectName, effectValue and allValues cover 0 to 6.
 */
package com.zaldavan.style;

public final class TextEffect {
    public static final int NONE = 0;

    public static final int LAS_VEGAS_LIGHTS = 1;

    public static final int BLINKING_BACKGROUND = 2;

    public static final int SPARKLE_TEXT = 3;

    public static final int MARCHING_BLACK_ANTS = 4;

    public static final int MARCHING_RED_ANTS = 5;

    public static final int SHIMMER = 6;

    /**
     * Not handled by effectName, effectValue or allValues, so effectName(7) returns the unknown
     * message and no name maps to 7.
     */
    public static final int RESERVED_EFFECT = 7;

    private TextEffect() {
    }

    public static String effectName(int value) {
        // Any value outside the switch gets the fixed unknown message instead of an exception,
        // unlike effectValue.
        switch (value) {
            case NONE:
                return "NONE";
            case LAS_VEGAS_LIGHTS:
                return "LAS_VEGAS_LIGHTS";
            case BLINKING_BACKGROUND:
                return "BLINKING_BACKGROUND";
            case SPARKLE_TEXT:
                return "SPARKLE_TEXT";
            case MARCHING_BLACK_ANTS:
                return "MARCHING_BLACK_ANTS";
            case MARCHING_RED_ANTS:
                return "MARCHING_RED_ANTS";
            case SHIMMER:
                return "SHIMMER";
        }
        return "Unknown TextEffect value.";
    }

    public static int effectValue(String key) {
        // Name lookup is exact and case-sensitive, so "shimmer" or null throws.
        if ("NONE".equals(key)) {
            return NONE;
        } else if ("LAS_VEGAS_LIGHTS".equals(key)) {
            return LAS_VEGAS_LIGHTS;
        } else if ("BLINKING_BACKGROUND".equals(key)) {
            return BLINKING_BACKGROUND;
        } else if ("SPARKLE_TEXT".equals(key)) {
            return SPARKLE_TEXT;
        } else if ("MARCHING_BLACK_ANTS".equals(key)) {
            return MARCHING_BLACK_ANTS;
        } else if ("MARCHING_RED_ANTS".equals(key)) {
            return MARCHING_RED_ANTS;
        } else if ("SHIMMER".equals(key)) {
            return SHIMMER;
        } else {
            throw new IllegalArgumentException("Unknown TextEffect name.");
        }
    }

    public static int[] allValues() {
        // Returned in ascending numeric order as a new array on each call.
        return new int[]{NONE, LAS_VEGAS_LIGHTS, BLINKING_BACKGROUND, SPARKLE_TEXT, MARCHING_BLACK_ANTS, MARCHING_RED_ANTS, SHIMMER};
    }
}
