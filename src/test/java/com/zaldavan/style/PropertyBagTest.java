package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The settings of a chart trendline (Trendline keys: 4 intercept, 6 order, 7 period): unset keys read the
 * DrawingML defaults (c:order and c:period default to 2, no c:intercept), set ones stay in their own bag.
 */
class PropertyBagTest {

    @Test
    void unsetKeysReadTheSharedDefaultsThatNoBagChanges() {
        PropertyBag first = new PropertyBag();
        assertEquals(2, first.getValue(6));
        assertTrue(((Double) first.getValue(4)).isNaN());
        assertNull(first.getRawValue(6));

        first.setValue(6, 4);
        first.setValue(7, 12);
        assertEquals(4, first.getValue(6));
        assertEquals(4, first.getRawValue(6));

        PropertyBag second = new PropertyBag();
        assertEquals(2, second.getValue(6));
        assertEquals(2, second.getValue(7));
    }

    @Test
    void copyKeepsTheValuesButNotTheLinkToItsSource() {
        PropertyBag source = new PropertyBag();
        source.setValue(7, 12);
        PropertyBag copy = source.copy();
        assertEquals(12, copy.getValue(7));
        assertEquals(2, copy.getValue(6));

        copy.setValue(7, 30);
        copy.setValue(6, 5);
        assertEquals(12, source.getValue(7));
        assertEquals(2, source.getValue(6));
        assertEquals(2, new PropertyBag().getValue(6));
    }
}
