package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/** The shaping that TextLayout runs on each bidi run of a line before it draws it. */
class TextShapingTest {

    private static String shape(String text) {
        return new MatchIterator(new SearchContext(new String[] { text })).next();
    }

    @Test
    void arabicTakesContextualFormsAndTheLamAlefLigature() {
        // seen, lam+alef, meem: initial seen, final lam-alef ligature, isolated meem
        assertEquals("\uFEB3\uFEFC\uFEE1", shape("\u0633\u0644\u0627\u0645"));
        assertEquals("\uFEFB", shape("\u0644\u0627"));
    }

    @Test
    void hebrewPointsComposeAndLatinIsNormalized() {
        assertEquals("\uFB31", shape("\u05D1\u05BC"));
        assertEquals("\u00E9", shape("e\u0301"));
    }

    @Test
    void eachStringIsGivenOnce() {
        MatchIterator iterator = new MatchIterator(new SearchContext(new String[] { "a", "b" }));
        assertEquals("a", iterator.next());
        assertEquals("b", iterator.next());
        assertThrows(NoSuchElementException.class, iterator::next);
    }
}
