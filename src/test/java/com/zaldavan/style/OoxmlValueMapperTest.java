package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Round trips between codes and their written names for paragraph, tab, frame and run values.
 */
class OoxmlValueMapperTest {

    @Test
    void everyCodeWrittenInEitherSpellingIsReadBack() {
        // ooxml true writes the ECMA-376 names, false the ODF ones; each parser reads either.
        for (boolean ooxml : new boolean[] { true, false }) {
            for (int code : new int[] { 0, 1, 2, 3, 4, 5, 7, 8, 9 }) {
                assertEquals(code, OoxmlValueMapper.parseJustification(OoxmlValueMapper.formatJustification(code, ooxml)));
            }
            for (int code = 0; code <= 5; code++) {
                assertEquals(code, OoxmlValueMapper.parseWrapType(OoxmlValueMapper.formatWrapType(code, ooxml)));
                assertEquals(code, OoxmlValueMapper.parseLeaderType(OoxmlValueMapper.formatLeaderType(code, ooxml)));
            }
            for (int code : new int[] { 0, 1, 2, 3, 4, 6, 7 }) {
                assertEquals(code, OoxmlValueMapper.parseTabType(OoxmlValueMapper.formatTabType(code, ooxml)));
            }
            for (int code = 0; code <= 2; code++) {
                assertEquals(code, OoxmlValueMapper.parseLineRule(OoxmlValueMapper.formatLineRule(code, ooxml)));
                assertEquals(code, OoxmlValueMapper.parseHeightRule(OoxmlValueMapper.formatHeightRule(code, ooxml)));
            }
        }
        for (int code = -1; code <= 5; code++) {
            assertEquals(code, OoxmlValueMapper.parseFloatAlign(OoxmlValueMapper.formatFloatAlign(code)));
            // The name written for -1 reads back as 0 here, hence Math.max; parseFloatAlign keeps
            // -1.
            assertEquals(Math.max(code, 0), OoxmlValueMapper.parseHorizontalAlign(OoxmlValueMapper.formatHorizontalAlign(code)));
        }
        // These formatters have a single spelling, so they run outside the spelling loop.
        for (int code = 0; code <= 4; code++) {
            assertEquals(code, OoxmlValueMapper.parseUnderline(OoxmlValueMapper.formatUnderline(code)));
            assertEquals(code, OoxmlValueMapper.parseVerticalAlign(OoxmlValueMapper.formatVerticalAlign(code)));
        }
        for (int code = 0; code <= 2; code++) {
            assertEquals(code, OoxmlValueMapper.parseDropCap(OoxmlValueMapper.formatDropCap(code)));
            assertEquals(code, OoxmlValueMapper.parseVerticalAnchor(OoxmlValueMapper.formatVerticalAnchor(code)));
            assertEquals(code, OoxmlValueMapper.parseHorizontalAnchor(OoxmlValueMapper.formatHorizontalAnchor(code)));
        }
    }

    @Test
    void docxWritesEcmaCamelCaseAndOdfWritesHyphenatedNames() {
        // ECMA-376 ST_Jc / ST_Wrap / ST_HeightRule / ST_TabTlc / ST_TabJc against the XSL-FO style spellings of ODF.
        assertEquals("thaiDistribute", OoxmlValueMapper.formatJustification(9, true));
        assertEquals("thai-distribute", OoxmlValueMapper.formatJustification(9, false));
        assertEquals("num", OoxmlValueMapper.formatTabType(6, true));
        assertEquals("list", OoxmlValueMapper.formatTabType(6, false));
    }

    @Test
    void strictStartAndEndReadAsLeftAndRight() {
        // ECMA-376 strict spells ST_Jc and ST_TabJc left/right as start/end; both read as the same code.
        assertEquals(OoxmlValueMapper.parseJustification("left"), OoxmlValueMapper.parseJustification("start"));
        // Strict "start" parses to the left code and is written back as transitional "left".
        assertEquals("left", OoxmlValueMapper.formatTabType(OoxmlValueMapper.parseTabType("start"), true));
    }
}
