package com.amazon.yj.font.metrics;

/**
 * Font measures used where no font is at hand.
 */
public final class FontMetrics {
    /**
     * How many em one ex is: CSS takes 1ex as 0.5em when the font's x-height is not known.
     */
    public static final Double EX_TO_EM_RATIO = 0.5;

    /**
     * Holds only constants, and is never instantiated.
     */
    private FontMetrics() {
    }
}
