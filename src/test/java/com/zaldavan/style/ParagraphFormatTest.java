package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParagraphFormatTest {
    @Test
    void copyKeepsUpdatableAndFieldScope() {
        ParagraphFormat format = new ParagraphFormat(null);
        format.setUpdatable(true);
        format.setFieldScope(true);
        assertEquals(format, ParagraphFormat.copy(format));
    }
}
