package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.DateTimeValue;
import java.util.Date;
import org.junit.jupiter.api.Test;

/**
 * A document property value as the property writers switch on its type (0 boolean, 1 date, 2 double, 3 number,
 * 4 string, then string list, object list and bytes).
 */
class DocumentPropertyTest {

    @Test
    void javaDateIsKeptAsDateTimeAndReadBackAsTheSameInstant() {
        Date saved = new Date(1_700_000_000_000L);
        DocumentProperty property = new DocumentProperty("LastSaved", saved);
        assertEquals(1, property.getValueType());
        assertTrue(property.getRawValue() instanceof DateTimeValue);
        assertEquals(saved, property.getValue());
        assertEquals(saved, property.getDateValue());

        property.setValue(Boolean.TRUE);
        assertEquals(0, property.getValueType());
        assertEquals(Boolean.TRUE, property.getValue());
    }
}
