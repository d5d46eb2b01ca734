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
        assertEquals("gradientRadial", FormulaNames.formatFillStyle(5));
    }
}
