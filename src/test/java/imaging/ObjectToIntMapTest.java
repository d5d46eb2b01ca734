package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectToIntMapTest {

    private static ByteEncoder key(int i) {
        byte[] digest = new byte[16]; // a blip UID is a 16-byte digest
        // Only the first byte varies; the fixed last byte keeps the keys otherwise alike.
        digest[0] = (byte) i;
        digest[15] = 0x5A;
        return new ByteEncoder(digest);
    }

    @Test
    void equalDigestKeysFindTheirIdAfterGrowthAndUnknownKeysAreMissing() {
        // Images are shared by the digest of their bytes: a fresh key with the same bytes must hit.
        ObjectToIntMap map = new ObjectToIntMap();
        assertTrue(ObjectToIntMap.isMissing(map.get(key(1)))); // nothing allocated yet
        for (int i = 0; i < 40; i++) // grows the 3-slot start table several times
            map.add(key(i), i + 1);
        for (int i = 0; i < 40; i++)
            assertEquals(i + 1, map.get(key(i)));
        assertTrue(ObjectToIntMap.isMissing(map.get(key(40))));
        // 0 is not the missing marker.
        assertFalse(ObjectToIntMap.isMissing(0));
    }
}
