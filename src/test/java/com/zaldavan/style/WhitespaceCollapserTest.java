package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Runs of spaces in HTML output: HTML collapses a run of spaces to one, so all but the last space
 * of a run are written as no-break spaces (U+00A0) to keep the run's width.
 */
class WhitespaceCollapserTest {

    @Test
    void allButTheLastSpaceOfARunBecomeNoBreakSpaces() {
        WhitespaceCollapser collapser = new WhitespaceCollapser();
        assertEquals("a\u00a0\u00a0 b\u00a0 c", collapser.collapse("a   b  c"));
        assertEquals("\u00a0 lead and trail\u00a0\u00a0 ", collapser.collapse("  lead and trail   "));
        // Single spaces, tabs and text without spaces stay as they are.
        assertEquals("a b c", collapser.collapse("a b c"));
        assertEquals("a\t\tb", collapser.collapse("a\t\tb"));
    }

    @Test
    void oneCollapserServesEveryRunOfADocument() {
        // The writer keeps one collapser for all runs; nothing of a run carries over to the next.
        WhitespaceCollapser collapser = new WhitespaceCollapser();
        assertEquals("first\u00a0\u00a0\u00a0 run of text", collapser.collapse("first    run of text"));
        assertEquals("x\u00a0 y", collapser.collapse("x  y"));
        assertEquals("no runs", collapser.collapse("no runs"));
    }
}
