package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Arabic joining (ArabicShaping.txt types D, R, U, T, C) as TextLayout's shaping applies it. */
class ArabicShaperTest {

    private static String shape(String text) {
        return new MatchIterator(new SearchContext(new String[] { text })).next();
    }

    @Test
    void transparentMarksAreSkippedAndJoinControlsDecide() {
        // a fatha between two behs does not break their joining and keeps its own code
        assertEquals("\uFE91\u064E\uFE90", shape("\u0628\u064E\u0628"));
        // ZWNJ stops the joining, so both behs are isolated
        assertEquals("\uFE8F\u200C\uFE8F", shape("\u0628\u200C\u0628"));
        // tatweel is join-causing: the beh after it takes its final form
        assertEquals("\u0640\uFE90", shape("\u0640\u0628"));
    }
}
