package com.zaldavan.style;

/**
 * How far a block reaches past the space left for it.
 */
class WrapOverlap {
    /**
     * The height of the block's tallest cell that must stay whole less the space left: zero or less
     * when that cell fits.
     */
    static int compute(FloatingLayout frame, int space) throws Exception {
        // For example, 120 against a space of 100 gives 20, and equal values give zero.
        return frame.getMaximumWidth() - space;
    }
}
