package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Section control words of RTF 1.9.1 and the MS-DOC section property codes they stand for. */
class RtfControlTablesTest {

    @Test
    void sectionControlWordsGiveTheirDocCodesAndOtherWordsMiss() {
        // sprmSBkc: 0 continuous, 1 new column, 2 new page, 3 even page, 4 odd page.
        assertEquals(0, RtfControlTables.breakTypeCode("\\sbknone"));
        assertEquals(4, RtfControlTables.breakTypeCode("\\sbkodd"));
        // Each name lookup inverts its code lookup.
        assertEquals("\\sbkeven", RtfControlTables.breakTypeName(3));
        // sprmSLnc: 0 restart each page, 1 each section, 2 continue.
        assertEquals(0, RtfControlTables.lineBreakCode("\\lineppage"));
        assertEquals(1, RtfControlTables.lineBreakCode("\\linerestart"));
        // sprmSNfcPgn (Nfc 1 = upper roman) and sprmSCnsPgn (2 = colon).
        assertEquals(1, RtfControlTables.pageNumberCode("\\pgnucrm"));
        assertEquals(2, RtfControlTables.pageNumberHyphenCode("\\pgnhnsc"));
        // Fpc 2 = beneath text; rncFtn 2 = restart each page; Nfc 9 = Chicago.
        assertEquals(2, RtfControlTables.footnotePositionCode("\\sftntj"));
        assertEquals("\\sftnrstpg", RtfControlTables.footnoteRestartObjName(2));
        assertEquals(9, RtfControlTables.footnoteNumberCode("\\sftnnchi"));
        // Nfc 1 is upper roman here as well.
        assertEquals("\\saftnnruc", RtfControlTables.endnoteNumberObjName(1));
        // A null code gives a null name.
        assertNull(RtfControlTables.endnoteNumberObjName(null));

        // The section token handler tries each table in turn and goes on while a table misses
        // (Integer.MIN_VALUE): a word of another table must not be taken as a break type.
        assertEquals(Integer.MIN_VALUE, RtfControlTables.breakTypeCode("\\vertalc"));
        assertEquals(Integer.MIN_VALUE, RtfControlTables.lineBreakCode("\\sbkpage"));
        // Footnote and endnote words are kept apart: sftnrstpg belongs to footnotes, so the
        // endnote table misses.
        assertEquals(Integer.MIN_VALUE, RtfControlTables.endnoteRestartCode("\\sftnrstpg"));
        assertEquals(Integer.MIN_VALUE, RtfControlTables.sectionColumnCode("\\cols"));
    }

    @Test
    void verticalAlignmentFollowsTheVjcCodes() {
        // sprmSVjc: 0 top, 1 center, 2 justified, 3 bottom.
        assertEquals(0, RtfControlTables.verticalAlignCode("\\vertalt"));
        assertEquals(1, RtfControlTables.verticalAlignCode("\\vertalc"));
        assertEquals(2, RtfControlTables.verticalAlignCode("\\vertalj"));
        assertEquals(3, RtfControlTables.verticalAlignCode("\\vertalb"));
        // Only the four vertal words hit.
        assertEquals(Integer.MIN_VALUE, RtfControlTables.verticalAlignCode("\\valign"));
        // The name and code tables must stay in step for every code.
        for (int code = 0; code <= 3; code++) {
            assertEquals(code, RtfControlTables.verticalAlignCode(RtfControlTables.verticalAlignName(code)));
        }
    }
}
