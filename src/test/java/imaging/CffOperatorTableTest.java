package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The int-to-int hash table that the character and glyph maps of a font's encodings are kept in. */
class CffOperatorTableTest {

    @Test
    void keysSharingABucketAreFoundAddedAndRemoved() {
        // Capacity 7 gives 7 buckets: keys 0, 7 and 14 chain in bucket 0 (14 first, then 7, then 0).
        CffOperatorTable table = new CffOperatorTable(7);
        table.add(0, 100);
        table.add(7, 107);
        table.add(14, 114);
        assertEquals(107, table.get(7));
        // add rejects a key that is already present; put is the call that replaces.
        assertThrows(IllegalStateException.class, () -> table.add(7, 1));

        assertTrue(table.remove(7)); // middle of the chain
        assertTrue(table.remove(14)); // head of the chain
        assertFalse(table.remove(14));
        assertEquals(1, table.count());
        assertEquals(100, table.get(0));
        // A missing key returns a sentinel value, checked with isMissingValue, rather than
        // throwing.
        assertTrue(CffOperatorTable.isMissingValue(table.get(7)));
        assertFalse(table.containsKey(14));

        // put replaces the value of a key that is there.
        table.put(0, 200);
        assertEquals(200, table.get(0));
        assertEquals(1, table.count());
    }

    @Test
    void entriesSurviveGrowthAndNegativeKeys() {
        CffOperatorTable table = new CffOperatorTable();
        // Keys run from -150 to 147 in steps of 3, so negative keys must land in valid buckets.
        for (int key = -50; key < 50; key++) {
            table.add(key * 3, key);
        }
        // Integer.MIN_VALUE has no positive negation, so it checks bucket selection at the extreme
        // key.
        table.add(Integer.MIN_VALUE, 1);
        assertEquals(101, table.count());
        for (int key = -50; key < 50; key++) {
            assertEquals(key, table.get(key * 3));
        }
        assertEquals(1, table.get(Integer.MIN_VALUE));
        // 1 is not a multiple of 3, so it was never added.
        assertFalse(table.containsKey(1));
    }
}
