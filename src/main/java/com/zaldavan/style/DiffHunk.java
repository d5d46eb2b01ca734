package com.zaldavan.style;

/**
 * Holds a single diff hunk with range information for both sides.
 */
class DiffHunk {
    /** Starting index of the hunk in side A. */
    int startA;
    /** Starting index of the hunk in side B. */
    int startB;
    /** Number of items changed in A. */
    int countA;
    /** Number of items changed in B. */
    int countB;
}
