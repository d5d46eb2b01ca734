package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HashCacheTest {

    @Test
    void keepsEveryEntryAcrossGrowthAndAnswersNullForMissingKeys() {
        HashCache cache = new HashCache();
        assertNull(cache.get(7)); // nothing allocated yet
        // 50 keys force several rehashes (3 -> 7 -> 17 -> 37 -> 79 slots); negative keys and keys
        // that share a bucket must survive each one.
        for (int key = -20; key < 30; key++)
            cache.put(key * 37, "v" + key);
        assertEquals(50, cache.count());
        for (int key = -20; key < 30; key++)
            assertEquals("v" + key, cache.get(key * 37));
        assertNull(cache.get(5));

        // put replaces the value of a present key.
        cache.put(0, "zero");
        assertEquals("zero", cache.get(0));
        assertEquals(50, cache.count());
    }

    @Test
    void removedSlotsAreUnlinkedSkippedAndReused() {
        HashCache cache = new HashCache();
        // 0, 3 and 6 share bucket 0 of the first 3-slot table; 6 heads the chain, 0 is its tail.
        cache.put(0, "a");
        cache.put(3, "b");
        cache.put(6, "c");
        assertTrue(cache.remove(3)); // unlinked from the middle of the chain
        assertFalse(cache.remove(3));
        assertTrue(cache.remove(6)); // unlinked from the bucket head
        assertEquals("a", cache.get(0));
        assertNull(cache.get(3));
        assertNull(cache.get(6));
        assertEquals(1, cache.count());

        // The freed slots are taken again before the table grows; iteration skips free ones.
        cache.put(9, "d");
        cache.put(12, "e");
        cache.put(15, "f"); // table full again: grows
        assertEquals(4, cache.count());
        List<Object> values = new ArrayList<>();
        for (Object value : cache.values())
            values.add(value);
        values.sort(null);
        assertEquals(List.of("a", "d", "e", "f"), values);
        assertEquals("d", cache.get(9));
        assertEquals("e", cache.get(12));
    }
}
