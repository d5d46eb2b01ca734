package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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
}
