package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormulaNamesTest {

    @Test
    void vmlFillTypeNamesMapToMsoFillTypes() {
        // [MS-ODRAW] MSOFILLTYPE: solid 0, pattern 1, texture 2 (VML tile), picture 3 (frame),
        // shadeCenter 5 and shadeShape 6 (gradientRadial), shadeScale 7 (gradient).
        for (int type : new int[] { 0, 1, 2, 3, 6, 7 }) {
            assertEquals(type, FormulaNames.parseFillStyle(FormulaNames.formatFillStyle(type)));
        }
        assertEquals("tile", FormulaNames.formatFillStyle(2));
        assertEquals("frame", FormulaNames.formatFillStyle(3));
        assertEquals("gradientRadial", FormulaNames.formatFillStyle(5));
    }

    @Test
    void vmlFillAspectMapsToFillDztype() {
        // [MS-ODRAW] fillDztype: msodztypeFixedAspect 4 is VML aspect="atMost", msodztypeFixedAspectEnlarge 8 "atLeast".
        assertEquals(4, FormulaNames.parseMeasureRule("atMost"));
        assertEquals(8, FormulaNames.parseMeasureRule("atLeast"));
        assertEquals("atMost", FormulaNames.formatMeasureRule(4));
        assertEquals("atLeast", FormulaNames.formatMeasureRule(8));
        assertEquals(0, FormulaNames.parseMeasureRule("ignore"));
    }
}
