package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** RTF underline control words and the MS-DOC kul codes the reader stores (1 single, 3 double, 11 wave). */
class RtfAttributeTableTest {

    @Test
    void underlineWordsSwitchTheirStyleOnAndZeroSwitchesItOff() {
        assertEquals(3, RtfAttributeTable.underlineIndex("\\uldb", null, true));
        // A new style replaces the current one: single (1) becomes wave (11).
        assertEquals(11, RtfAttributeTable.underlineIndex("\\ulwave", 1, true));
        // ulnone gives 0 even with the third argument true.
        assertEquals(0, RtfAttributeTable.underlineIndex("\\ulnone", 3, true));
        // ul with a zero parameter turns off any underline, uldb0 a double one.
        assertEquals(0, RtfAttributeTable.underlineIndex("\\ul", 11, false));
        // With no current underline the result is still 0, not a miss.
        assertEquals(0, RtfAttributeTable.underlineIndex("\\ul", null, false));
        assertEquals(0, RtfAttributeTable.underlineIndex("\\uldb", 3, false));
        // Other words are left to the next lookup.
        assertEquals(Integer.MIN_VALUE, RtfAttributeTable.underlineIndex("\\ulc", null, true));
    }
}
