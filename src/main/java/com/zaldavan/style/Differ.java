package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Implements an algorithm for computing the difference between two sequences.
 */
class Differ {

    /**
     * Diffs two strings with the default options.
     */
    DiffHunk[] diff(String a, String b) {
        // Compares case and whitespace exactly; the flags are passed through but not used in the
        // comparison.
        return diff(a, b, false, false, false);
    }

    /**
     * Compares two strings character by character and returns the hunks
     * in which they differ.
     */
    public static DiffHunk[] diff(String sequenceA, String sequenceB,
                                  boolean ignoreCase, boolean ignoreWhitespace,
                                  boolean ignoreAllSpace) {
        // Each char becomes its code, so the comparison is per UTF-16 unit and case-sensitive.
        MarkedIntArray objectArrayA = new MarkedIntArray(toCodes(sequenceA));
        MarkedIntArray objectArrayB = new MarkedIntArray(toCodes(sequenceB));

        // Temporary buffers for ranges.
        int x = objectArrayA.count + objectArrayB.count + 1;
        // The search vectors are indexed by diagonal plus offset; 2*(count A + count B + 1) + 2
        // slots hold every diagonal reachable from either end.
        int[] downVector = new int[2 * x + 2];
        int[] upVector = new int[2 * x + 2];

        // Run the diff algorithm recursively.
        compareRange(objectArrayA, 0, objectArrayA.count, objectArrayB, 0, objectArrayB.count, downVector, upVector);

        // Slide runs of changes forward where the item after a run equals its first item.
        shiftBoundaries(objectArrayA);
        shiftBoundaries(objectArrayB);
        return buildHunks(objectArrayA, objectArrayB);
    }

    /**
     * Moves a marked run one step right while the item after it equals its first item, for example
     * "xaab" runs shift so equal-character gaps land in one canonical place. The loop ends because
     * each step advances i or j.
     */
    private static void shiftBoundaries(MarkedIntArray array) {
        for (int i = 0; i < array.count;) {
            while (i < array.count && !array.marks[i]) {
                i++;
            }
            int j = i;
            while (j < array.count && array.marks[j]) {
                j++;
            }
            if (j < array.count && array.values[i] == array.values[j]) {
                array.marks[i] = false;
                array.marks[j] = true;
            } else {
                i = j;
            }
        }
    }

    private static int[] toCodes(String sequenceA) {
        int[] nums = new int[sequenceA.length()];
        for (int i = 0; i < sequenceA.length(); i++) {
            nums[i] = sequenceA.charAt(i);
        }
        return nums;
    }
    /**
     * Finds the middle snake of the given ranges: the point where the forward
     * and the backward search meet.
     * <p>
     * A snake is a sequence of diagonal entries in the edit graph. It is generated
     * when moving from one point in the graph to another one costs zero. That happens
     * when elements at the respective positions in A and B are equal, so you can
     * transform A into B by simply ignoring one element. That's a case of a
     * 'free movement' in the edit graph.
     *
     * @param a         the sequence a
     * @param lowerA    lower bound of the actual range in A
     * @param upperA    upper bound of the actual range in A
     * @param b         sequence b
     * @param lowerB    lower bound of the actual range in B
     * @param upperB    upper bound of the actual range in B
     * @param downVector a vector for the (0,0) to (x,y) search
     * @param upVector   a vector for the (u,v) to (N,M) search
     * @return the point where the forward and backward searches overlap
     */
    private static MiddleSnake findMiddleSnake(MarkedIntArray a,
                                          int lowerA,
                                          int upperA,
                                          MarkedIntArray b,
                                          int lowerB,
                                          int upperB,
                                          int[] downVector,
                                          int[] upVector) {
        // Result object.
        MiddleSnake ret = new MiddleSnake();

        // Calculate some values which will be reused many times.
        int M = a.count + b.count + 1;
        int kDown = lowerA - lowerB;
        int kUp = upperA - upperB;
        // When the two range lengths differ by an odd amount, forward and backward paths can only
        // meet during the forward pass; otherwise only during the backward pass.
        boolean dodd = ((upperA - lowerA - (upperB - lowerB)) & 1) != 0;

        // Init offsets.
        int offDown = M - kDown;
        // The offsets keep every index diagonal-plus-offset non-negative for negative diagonals.
        int offUp = M - kUp;

        // The number of search steps we might do at max.
        int maxD = (upperA - lowerA + upperB - lowerB) / 2 + 1;

        // Search forwards and backwards.
        downVector[offDown + kDown + 1] = lowerA;
        upVector[offUp + kUp - 1] = upperA;

        for (int D = 0; D <= maxD; D++) {
            if (checkForward(a, b, downVector, offDown, lowerA, lowerB, upperA, upperB, upVector, offUp, kUp, D, kDown, dodd, ret)) {
                return ret;
            }
            if (checkBackwards(a, b, downVector, offDown, lowerA, lowerB, upperA, upperB, upVector, offUp, kUp, D, kDown, dodd, ret)) {
                return ret;
            }
        }

        // The searches always meet within maxD steps for non-empty ranges, which compareRange
        // guarantees.
        throw new IllegalStateException("the algorithm should never come here.");
    }

    private static boolean checkBackwards(MarkedIntArray a, MarkedIntArray b,
                                          int[] downVector,
                                          int offDown,
                                          int lowerA,
                                          int lowerB,
                                          int upperA,
                                          int upperB,
                                          int[] upVector,
                                          int offUp,
                                          int kUp,
                                          int D,
                                          int kDown,
                                          boolean dodd,
                                          MiddleSnake ret) {
        for (int k = kUp - D; k <= kUp + D; k += 2) {
            // Find start point.
            int x;
            // On the top edge diagonal only one neighbour exists, so the start is taken from it.
            if (k == kUp + D) {
                x = upVector[offUp + k - 1]; // cut off bottom.
            } else {
                x = upVector[offUp + k + 1] - 1;
                // Otherwise the neighbour that reaches further back (smaller x) is chosen.
                if (k > kUp - D && upVector[offUp + k - 1] < x) {
                    x = upVector[offUp + k - 1];
                }
            }
            int y = x - k;
            while (x > lowerA && y > lowerB && a.values[x - 1] == b.values[y - 1]) {
                x--;
                y--;
            }
            upVector[offUp + k] = x;

            // With an odd difference the overlap is checked in the forward pass only.
            if (dodd) {
                continue;
            }
            // Check for overlap.
            if (kDown - D <= k && k <= kDown + D) {
                if (upVector[offUp + k] <= downVector[offDown + k]) {
                    ret.x = downVector[offDown + k];
                    ret.y = downVector[offDown + k] - k;
                    return true;
                }
            }
        } // for k
        return false;
    }

    private static boolean checkForward(MarkedIntArray a, MarkedIntArray b,
                                        int[] downVector,
                                        int offDown,
                                        int lowerA,
                                        int lowerB,
                                        int upperA,
                                        int upperB,
                                        int[] upVector,
                                        int offUp,
                                        int kUp,
                                        int D,
                                        int kDown,
                                        boolean dodd,
                                        MiddleSnake ret) {
        // Extend the forward path.
        for (int k = kDown - D; k <= kDown + D; k += 2) {
            // Find the only or better starting point
            int x;
            // On the lowest diagonal only the move down from k+1 is possible.
            if (k == kDown - D) {
                x = downVector[offDown + k + 1]; // down
            } else {
                x = downVector[offDown + k - 1] + 1; // a right
                // Prefers the down move when it reaches at least as far as the right move.
                if (k < kDown + D && downVector[offDown + k + 1] >= x) {
                    x = downVector[offDown + k + 1]; // down
                }
            }
            int y = x - k;

            // Find the end of the furthest reaching forward D-path in diagonal k.
            while (x < upperA && y < upperB && a.values[x] == b.values[y]) {
                x++;
                y++;
            }
            downVector[offDown + k] = x;

            // Overlap ?
            if (dodd && kUp - D < k && k < kUp + D) {
                if (upVector[offUp + k] <= downVector[offDown + k]) {
                    ret.x = downVector[offDown + k];
                    ret.y = downVector[offDown + k] - k;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Analyze the two ranges between the given start and end coordinates and calculate
     * the items that differ between both sequences. The algorithm itself is not able
     * to recognize moved sub sequences. All changes will be reported as a sequence of
     * deleted elements from sequence a and a sequence of inserted items in sequence b.
     */
    private static void compareRange (MarkedIntArray a, int lowerA, int upperA,
                                      MarkedIntArray b, int lowerB, int upperB,
                                      int[] downVector, int[] upVector) {

        // Eat up sequences of equal numbers. This increases speed of the diff
        // and reduces stack memory consumption since only different items
        // will be analyzed deeper.

        // Eat up top elements.
        while (lowerA < upperA && lowerB < upperB && a.values[lowerA]
            == b.values[lowerB]) {
            lowerA++;
            lowerB++;
        }

        // Eat up bottom elements.
        while (lowerA < upperA && lowerB < upperB
            && a.values[upperA - 1] == b.values[upperB - 1]) {
            --upperA;
            --upperB;
        }

        // With one side empty after trimming, everything left on the other side is an insertion or
        // a deletion, which ends the recursion.
        if (lowerA == upperA) {
            // mark as inserted items.
            while (lowerB < upperB) {
                b.marks[lowerB++] = true;
            }

        } else if (lowerB == upperB) {
            // mark as deleted items.
            while (lowerA < upperA) {
                a.marks[lowerA++] = true;
            }

        } else {
            // Find the middle snake and length of an optimal path for A and B.
            MiddleSnake smsrd = findMiddleSnake(a, lowerA, upperA, b, lowerB,
                upperB, downVector, upVector);
            // The path is from LowerX to (x,y) and (x,y) to UpperX.
            compareRange(a, lowerA, smsrd.x, b, lowerB, smsrd.y, downVector,
                upVector);
            compareRange(a, smsrd.x, upperA, b, smsrd.y, upperB, downVector,
                upVector);
        }
    }

    /**
     * Scan the tables of which items are inserted and deleted, producing the hunks.
     */
    private static DiffHunk[] buildHunks(MarkedIntArray a, MarkedIntArray b) {
        ArrayList hunks = new ArrayList();
        int lineA = 0;
        int lineB = 0;
        // Walks both sides together; an unmarked pair on both sides advances in lockstep, anything
        // else starts a hunk.
        while (lineA < a.count || lineB < b.count) {
            if ((lineA < a.count) && (!a.marks[lineA]) && (lineB < b.count)
                && (!b.marks[lineB])) {
                // equal items
                lineA++;
                lineB++;

            } else {
                // maybe deleted and/or inserted items
                int startA = lineA;
                int startB = lineB;

                // Once B is exhausted the rest of A counts as deleted, and likewise for B below.
                while (lineA < a.count && (lineB >= b.count || a.marks[lineA]))
                {
                    lineA++;
                }

                while (lineB < b.count && (lineA >= a.count || b.marks[lineB]))
                {
                    lineB++;
                }

                // Only non-empty hunks are kept; for example A "abc" vs B "axc" gives startA 1,
                // startB 1, countA 1, countB 1.
                if ((startA < lineA) || (startB < lineB)) {
                    // store a new difference-item
                    DiffHunk aHunk = new DiffHunk();
                    aHunk.startA = startA;
                    aHunk.startB = startB;
                    aHunk.countA = lineA - startA;
                    aHunk.countB = lineB - startB;
                    ListUtils.addAndGetIndex(hunks, aHunk);

                }
            }
        }
        DiffHunk[] hArray = new DiffHunk[hunks.size()];
        ListUtils.copyToArray(hunks, hArray);
        return hArray;
    }

}
