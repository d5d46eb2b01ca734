package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cursor FormulaParser scans an = field's expression with. */
class StringCursorTest {

    @Test
    void operatorsAreTakenOnlyWhenTheyStandAtTheCursor() {
        // Tab and U+00A0 count as whitespace too, so all three leading characters are skipped.
        StringCursor cursor = new StringCursor(" \t\u00a0>=1");
        cursor.skipWhitespace();
        assertEquals(3, cursor.getPosition());
        // A failed match leaves the position where it was.
        assertFalse(cursor.matchAndSkip("<"));
        assertEquals(3, cursor.getPosition());
        assertTrue(cursor.matchAndSkip(">="));
        assertEquals('1', cursor.current());
        // an operator running past the end does not match
        assertFalse(cursor.matchAndSkip("1+"));
        assertTrue(cursor.matchAndSkip("1"));
        assertTrue(cursor.atEnd());

        StringCursor blank = new StringCursor("   ");
        blank.skipWhitespace();
        assertTrue(blank.atEnd());
        assertTrue(new StringCursor(null).atEnd());
    }

    @Test
    void seekingStopsAtTheNextStopCharOrEndsTheScan() {
        // the argument scan of SUM(A1;")"): the quoted parenthesis is found first
        StringCursor cursor = new StringCursor("SUM(A1;\")\")");
        assertTrue(cursor.seekAny(new char[] { '(' }));
        assertEquals(3, cursor.getPosition());
        // Step past "(" so the next seek starts at 4.
        cursor.advance();
        assertTrue(cursor.seekAny(new char[] { '"', ')' }));
        assertEquals(7, cursor.getPosition());
        // a miss moves to the end, so the scan loop stops
        assertFalse(cursor.seekAny(new char[] { '(' }));
        assertEquals(11, cursor.getPosition());
        assertTrue(cursor.atEnd());
    }
}
