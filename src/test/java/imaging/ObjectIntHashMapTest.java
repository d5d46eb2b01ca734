package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectIntHashMapTest {

    @Test
    void findsEveryKeyAfterGrowthAndMarksMissingKeys() {
        ObjectIntHashMap map = new ObjectIntHashMap();
        assertTrue(ObjectIntHashMap.isNoEntryValue(map.get("absent"))); // nothing allocated yet
        // 40 keys force several rehashes of the 3-slot start table.
        for (int i = 0; i < 40; i++)
            map.put("key" + i, i);
        // size counts distinct keys.
        assertEquals(40, map.size());
        for (int i = 0; i < 40; i++)
            assertEquals(i, map.get("key" + i));
        assertTrue(ObjectIntHashMap.isNoEntryValue(map.get("key40")));
        assertFalse(map.containsKey("key40"));
        // 0 is a legal value, stored under key0, not the no-entry marker.
        assertFalse(ObjectIntHashMap.isNoEntryValue(0));

        // Equal keys that are different objects match (a counter built on get/put/add).
        map.put(new String("key7"), 70);
        assertEquals(70, map.get("key7"));
        // Replacing an existing key leaves the size unchanged.
        assertEquals(40, map.size());
        // add refuses a key that is already present.
        assertThrows(IllegalStateException.class, () -> map.add(new String("key7"), 1));
    }

    @Test
    void cursorRefusesToContinueAfterTheMapChanges() {
        ObjectIntHashMap map = new ObjectIntHashMap();
        map.put("a", 1);
        map.put("b", 2);
        int sum = 0;
        ObjectIntHashMap.HashCursor cursor = map.cursor();
        // The cursor visits each entry once.
        while (cursor.moveNext())
            sum += cursor.currentValue();
        assertEquals(3, sum);

        ObjectIntHashMap.HashCursor stale = map.cursor();
        // Any put after the cursor is made invalidates it, even before its first moveNext.
        map.put("c", 3);
        assertThrows(IllegalStateException.class, stale::moveNext);
        map.clear();
        assertEquals(0, map.size());
        assertTrue(ObjectIntHashMap.isNoEntryValue(map.get("a")));
    }
}
