package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ValueFlags;

import org.junit.jupiter.api.Test;

class BidiResolverTest {

    private static String runs(String text) {
        StringBuilder result = new StringBuilder();
        for (Object item : new BidiResolver(text).getRuns()) {
            ValueFlags run = (ValueFlags) item;
            result.append('[').append(run.getLabel()).append(':').append(run.getFlags()).append(']');
        }
        return result.toString();
    }

    @Test
    void splitsTextIntoRunsOfOneEmbeddingLevel() {
        assertEquals("[abc:0]", runs("abc"));
        assertEquals("[abc :0][\u05d0\u05d1\u05d2:1][ def:0]", runs("abc \u05d0\u05d1\u05d2 def"));
    }

    @Test
    void numbersInRightToLeftTextTakeTheNextEvenLevel() {
        assertEquals("[\u05d0\u05d1 :1][12:2][ \u05d2:1]", runs("\u05d0\u05d1 12 \u05d2"));
    }

    @Test
    void embeddingControlsRaiseTheLevelAndAreLeftOut() {
        assertEquals("[abc:2]", runs("\u202babc\u202c"));
    }
}
