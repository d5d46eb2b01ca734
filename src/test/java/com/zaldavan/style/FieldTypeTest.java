package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FieldTypeTest {

    @Test
    void firstWordOfTheCodeGivesTheMsDocFieldTypeNumber() {
        // [MS-DOC] flt: REF 0x03, TOC 0x0D, PAGE 0x21, "=" 0x22, PAGEREF 0x25, MERGEFIELD 0x3B, HYPERLINK 0x58.
        assertEquals(0x03, FieldType.parseFieldType("REF _Ref123 \\h"));
        assertEquals(0x0D, FieldType.parseFieldType("  toc \\o \"1-3\""));
        assertEquals(0x21, FieldType.parseFieldType(" Page \\* MERGEFORMAT "));
        assertEquals(0x22, FieldType.parseFieldType("=SUM(ABOVE)"));
        assertEquals(0x25, FieldType.parseFieldType("PAGEREF bm1"));
        assertEquals(0x3B, FieldType.parseFieldType("MERGEFIELD\tName"));
        assertEquals(0x58, FieldType.parseFieldType("HYPERLINK \"http://x\""));
        assertEquals(FieldType.FIELD_NONE, FieldType.parseFieldType("   "));
        assertEquals(FieldType.FIELD_CANNOT_PARSE, FieldType.parseFieldType("PAGEX"));
    }

    @Test
    void keywordWrittenForATypeIsReadBackAsThatType() {
        for (int type : FieldType.getFieldTypeValues()) {
            String keyword = FieldType.typeName(type);
            if (!keyword.isEmpty()) {
                assertEquals(type, FieldType.parseFieldType(keyword.toLowerCase() + " x"), keyword);
            }
        }
        assertEquals("HYPERLINK", FieldType.typeName(0x58));
        assertEquals("", FieldType.typeName(FieldType.FIELD_CANNOT_PARSE));
    }
}
