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
}
