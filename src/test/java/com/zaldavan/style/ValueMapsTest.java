package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ValueMapsTest {

    @Test
    void diagramListAttributesRoundTrip() {
        // ECMA-376 21.4.7: ST_AxisTypes, ST_ElementTypes, ST_Booleans and ST_Ints are space-separated xsd:lists.
        assertEquals("ch desOrSelf", ValueMaps.formatPointAxes(ValueMaps.parsePointAxes("ch desOrSelf")));
        assertArrayEquals(new boolean[] { true, false, true }, ValueMaps.parseBooleans("true false 1"));
        assertArrayEquals(new int[] { 1, -2, 30 }, ValueMaps.parseInts("1 -2 30"));
        // An unknown axis token reads as the schema default "none".
        assertEquals("none", ValueMaps.formatPointAxes(ValueMaps.parsePointAxes("sideways")));
    }

    @Test
    void modelIdIsAnIntegerOrABracedUpperCaseGuid() {
        // ST_ModelId is the union of xsd:int and ST_Guid (\{[0-9A-F]{8}-[0-9A-F]{4}-...\}).
        assertEquals("-7", ValueMaps.formatValue(ValueMaps.parseValue("-7")));
        String guid = "{5F4A1C2B-0D3E-4F56-89AB-CDEF01234567}";
        assertEquals(guid, ValueMaps.formatValue(ValueMaps.parseValue(guid.toLowerCase())));
        assertNull(ValueMaps.parseValue(""));
    }
}
