package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Section property values (ECMA-376 17.6 ST_SectionMark, ST_ChapterSep, ST_FtnPos, ...) in both spellings. */
class NumberFormatParserTest {

    @Test
    void sectionValuesReadBackAsWrittenInBothSpellings() {
        // Each value is written in both spellings and must parse back to the code it came from.
        for (boolean camel : new boolean[] { true, false }) {
            // The loop bounds are the code range checked for each property.
            for (int code = 0; code <= 4; code++) {
                assertEquals(code, NumberFormatParser.parseColumnBreak(NumberFormatParser.formatColumnBreak(code, camel)));
                assertEquals(code, NumberFormatParser.parsePageNumberFormat(NumberFormatParser.formatPageNumberFormat(code, camel)));
            }
            for (int code = 0; code <= 3; code++) {
                assertEquals(code, NumberFormatParser.parseNotePosition(NumberFormatParser.formatNotePosition(code, camel)));
                // formatVerticalAlignment, formatFrameAnchor and formatOrientation take no
                // spelling flag, so both passes check the same text.
                assertEquals(code, NumberFormatParser.parseVerticalAlignment(NumberFormatParser.formatVerticalAlignment(code)));
                assertEquals(code, NumberFormatParser.parseCharGridType(NumberFormatParser.formatCharGridType(code, camel)));
            }
            for (int code = 0; code <= 2; code++) {
                assertEquals(code, NumberFormatParser.parseSectionStart(NumberFormatParser.formatSectionStart(code, camel)));
                assertEquals(code, NumberFormatParser.parseDisplayPages(NumberFormatParser.formatDisplayPages(code, camel)));
                assertEquals(code, NumberFormatParser.parseSectionType(NumberFormatParser.formatSectionType(code, camel)));
            }
            for (int code = 0; code <= 1; code++) {
                assertEquals(code, NumberFormatParser.parseFrameAnchor(NumberFormatParser.formatFrameAnchor(code)));
            }
            // Orientation codes start at 1.
            for (int code = 1; code <= 2; code++) {
                assertEquals(code, NumberFormatParser.parseOrientation(NumberFormatParser.formatOrientation(code)));
            }
        }
        assertEquals("evenPage", NumberFormatParser.formatColumnBreak(3, true));
        // Without camel case the name is hyphenated.
        assertEquals("odd-page", NumberFormatParser.formatColumnBreak(4, false));
        // An absent w:type is nextPage (17.6.22).
        assertEquals(2, NumberFormatParser.parseColumnBreak(null));
    }
}
