// Stand-in for the row fitter of the table layout engine (it splits a table row block at the
// height left for it, cell by cell, line by line), which this tree does not hold.
package com.zaldavan.style;

/**
 * Fits nothing of a row block into the space left: it reports 0, so LineLayout keeps the line cut
 * before the block (its own fallback) and the row is not split.
 */
class FloatingFitter {
    static int fit(FloatingLayout layout, int space) {
        // Returns 0 for every layout and space; the arguments are not read.
        return 0;
    }
}
