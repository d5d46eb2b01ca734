package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** DrawingML scheme colour names (a:schemeClr val) and the theme slots that colours resolve through. */
class EnumLookupTest {

    private static int slot(String name) {
        return EnumLookup.parseSchemeColor(name);
    }

    @Test
    void schemeColorsNumberTheSlotsAsTheChartStylesDo() {
        // Chart styles 1-8 (ECMA-376 Part 1 21.2.2 c:style): 1 monochrome in dk1, 2 the six accents, 3-8 one accent each.
        assertArrayEquals(new int[] { slot("dk1"), slot("dk1"), slot("dk1"), slot("dk1"), slot("dk1"), slot("dk1") },
                StyleTables.frameFor(1).getFillIndices());
        assertArrayEquals(new int[] { slot("accent1"), slot("accent2"), slot("accent3"), slot("accent4"), slot("accent5"), slot("accent6") },
                StyleTables.frameFor(2).getFillIndices());
        assertArrayEquals(new int[] { slot("accent1") }, StyleTables.frameFor(3).getFillIndices());
        assertArrayEquals(new int[] { slot("accent6") }, StyleTables.frameFor(8).getFillIndices());
        // Each name comes back from its slot, so a read scheme colour is written under its own name.
        for (String name : new String[] { "dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3", "accent4", "accent5",
                "accent6", "hlink", "folHlink", "tx1", "tx2", "bg1", "bg2", "phClr" })
            assertEquals(name, EnumLookup.formatSchemeColor(slot(name)));
    }
}
