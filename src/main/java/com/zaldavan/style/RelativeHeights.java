package com.zaldavan.style;

import java.util.HashSet;

/**
 * Hands out the relativeHeight of anchored drawings: the drawing's z-order above the base that
 * Word uses, moved up past any height already given so that no two drawings share one.
 */
class RelativeHeights {

    private static final int BASE = 251658240;

    private HashSet<Integer> used = new HashSet<Integer>();

    int nextRelativeHeight(Container record) {
        // Negative z-orders count as 0. Two records with z-order 3 get BASE + 3, then BASE + 4.
        int height = BASE + Math.max(0, record.getZOrder());
        while (!used.add(height))
            height++;
        return height;
    }
}
