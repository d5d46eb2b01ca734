package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The FIB character counts of a binary document and where each story's text starts (MS-DOC 2.4.1). */
class StreamContextTest {

    @Test
    void storiesStartWhereTheCharacterCountsBeforeThemEnd() {
        StreamContext context = new StreamContext();
        context.mainTextLength = 100;      // ccpText
        context.footnoteLength = 20;       // ccpFtn
        context.headerLength = 30;         // ccpHdd (ccpMcr is 0)
        context.commentLength = 5;         // ccpAtn
        context.endnoteLength = 7;         // ccpEdn
        context.textboxLength = 8;         // ccpTxbx
        context.headerTextboxLength = 9;   // ccpHdrTxbx

        assertEquals(3, context.offsetByType(0, 3));
        assertEquals(101, context.offsetByType(1, 1));
        assertEquals(120, context.offsetByType(2, 0));
        assertEquals(150, context.offsetByType(3, 0));
        assertEquals(155, context.offsetByType(4, 0));
        assertEquals(162, context.offsetByType(5, 0));
        assertEquals(170, context.offsetByType(6, 0));
        assertThrows(IllegalStateException.class, () -> context.offsetByType(7, 0));
    }
}
