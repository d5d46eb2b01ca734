package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MailMergeValueMapperTest {

    @Test
    void everySpellingWrittenIsReadBackAsItsCode() {
        for (boolean compat : new boolean[] { true, false }) {
            for (int type : new int[] { 1, 2, 4, 8, 16, 32 }) {
                assertEquals(type, MailMergeValueMapper.mainDocTypeCode(MailMergeValueMapper.mainDocTypeName(type, compat)));
            }
            for (int destination : new int[] { 1, 2, 4 }) {
                assertEquals(destination, MailMergeValueMapper.destinationCode(MailMergeValueMapper.destinationName(destination, compat)));
            }
            for (int source = 0; source <= 5; source++) {
                assertEquals(source, MailMergeValueMapper.dataSourceTypeCode(MailMergeValueMapper.dataSourceTypeName(source, compat)));
            }
        }
        assertEquals("mailing-labels", MailMergeValueMapper.mainDocTypeName(2, false));
    }

    @Test
    void unknownValuesFallBackOrAreRejected() {
        assertEquals(1, MailMergeValueMapper.mainDocTypeCode("poster"));
        assertEquals("", MailMergeValueMapper.destinationName(0, true));
        assertEquals(-1, MailMergeValueMapper.dataSourceTypeCode("carrier-pigeon"));
        assertThrows(IllegalStateException.class, () -> MailMergeValueMapper.dataSourceTypeName(-1, true));
        assertThrows(IllegalStateException.class, () -> MailMergeValueMapper.mainDocTypeName(3, true));
    }
}
