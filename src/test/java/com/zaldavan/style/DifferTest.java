package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DifferTest {

    private static int[][] hunks(String a, String b) {
        DiffHunk[] hunks = new Differ().diff(a, b);
        int[][] result = new int[hunks.length][];
        for (int i = 0; i < hunks.length; i++) {
            result[i] = new int[] { hunks[i].startA, hunks[i].countA, hunks[i].startB, hunks[i].countB };
        }
        return result;
    }

    @Test
    void equalTextsGiveNoHunks() {
        assertEquals(0, hunks("same text", "same text").length);
        assertEquals(0, hunks("", "").length);
    }

    @Test
    void changesInsertionsAndDeletionsBecomeHunks() {
        assertArrayEquals(new int[][] { { 1, 1, 1, 1 } }, hunks("abc", "axc"));
        assertArrayEquals(new int[][] { { 2, 0, 2, 2 } }, hunks("ab", "abcd"));
        assertArrayEquals(new int[][] { { 0, 3, 0, 0 } }, hunks("abc", ""));
        assertArrayEquals(new int[][] { { 1, 1, 1, 0 }, { 4, 0, 3, 1 } }, hunks("abcd", "acdz"));
    }

    @Test
    void comparisonIsCaseSensitive() {
        assertArrayEquals(new int[][] { { 0, 1, 0, 1 } }, hunks("Word", "word"));
    }

    /** Rebuilds b from a and the hunks, checking that the kept text lines up on both sides. */
    private static int applyAndCount(String a, String b) {
        DiffHunk[] hunks = new Differ().diff(a, b);
        StringBuilder sb = new StringBuilder();
        int ia = 0;
        int edits = 0;
        for (DiffHunk h : hunks) {
            assertEquals(h.startA - ia, h.startB - sb.length());
            sb.append(a, ia, h.startA).append(b, h.startB, h.startB + h.countB);
            ia = h.startA + h.countA;
            edits += h.countA + h.countB;
        }
        sb.append(a.substring(ia));
        assertEquals(b, sb.toString());
        return edits;
    }

    @Test
    void hunksFormAShortestEditScript() {
        // Myers' example: the longest common subsequence of ABCABBA and CBABAC has 4 items, so
        // 3 deletions and 2 insertions.
        assertEquals(5, applyAndCount("ABCABBA", "CBABAC"));
        // LCS " fox jumps" (10 chars): 25 - 10 deletions and 24 - 10 insertions.
        assertEquals(29, applyAndCount("the quick brown fox jumps", "a fox jumps over the dog"));
    }

    @Test
    void insertedRunsOfRepeatedItemsSlideToTheirLastPlace() {
        // "bbb" is kept, 'a' deleted; the two inserted b's of the run "bbbbb" sit at its end.
        assertArrayEquals(new int[][] { { 0, 1, 0, 0 }, { 4, 0, 3, 2 } }, hunks("abbb", "bbbbb"));
        // "abc" is kept, 'c' deleted; the two inserted a's of "aaa" are the last two before 'b'.
        assertArrayEquals(new int[][] { { 0, 1, 0, 0 }, { 2, 0, 1, 2 } }, hunks("cabc", "aaabc"));
    }
}
