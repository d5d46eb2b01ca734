package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectDoubleHashMapTest {

    @Test
    void cachedValuesSurviveGrowthAndMissingKeysGiveTheNoEntryValue() {
        ObjectDoubleHashMap map = new ObjectDoubleHashMap();
        assertTrue(ObjectDoubleHashMap.isNoEntryValue(map.get("absent"))); // nothing allocated yet
        for (int i = 0; i < 40; i++) // grows the 3-slot start table several times
            map.put(Integer.valueOf(i * 31), i / 4.0);
        for (int i = 0; i < 40; i++)
            assertEquals(i / 4.0, map.get(Integer.valueOf(i * 31)));
        assertTrue(ObjectDoubleHashMap.isNoEntryValue(map.get(Integer.valueOf(1))));
        // 0.0 is a legal value (key 0 holds it), not the no-entry marker.
        assertFalse(ObjectDoubleHashMap.isNoEntryValue(0.0));

        map.put(Integer.valueOf(31), -2.5); // overwrite in place
        assertEquals(-2.5, map.get(Integer.valueOf(31)));
        // Key 62 (i = 2) still holds 0.5 after 31 is overwritten.
        assertEquals(0.5, map.get(Integer.valueOf(62)));
    }
}
