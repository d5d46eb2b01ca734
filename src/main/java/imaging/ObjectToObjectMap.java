/*
 * Maps ByteEncoder keys to arbitrary objects with the same chained, parallel-array layout:
 * per-bucket head indexes in buckets, chain links in next, and each entry's hash, key and value at
 * a shared index. insert creates the tables on first use and grows them once every slot is taken.
 * It either throws on a duplicate key or replaces that key's value, depending on whether the call
 * came from add or put; get looks the key up through findIndex.
 */
package imaging;

public class ObjectToObjectMap {
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private ByteEncoder[] keys;
    private Object[] values;
    private int usedSlots;
    private int modCount;
    private int freeHead;
    private int freeCount;
    /**
     * This is null, so get returns null both for an absent key and for a key stored with a null
     * value; no method here separates the two.
     */
    private static Object missingValue = defaultMissingValue();

    public ObjectToObjectMap() {
        this(0);
    }

    public ObjectToObjectMap(int capacity) {
        // Checks rejects a negative capacity; zero defers allocation until the first insert.
        Checks.checkNonNegative(capacity, "capacity");
        if (capacity > 0) {
            allocate(capacity);
        }
    }

    public void add(ByteEncoder key, Object value) {
        insert(key, value, true);
    }

    private void fillEmpty(int[] table) {
        for (int i = 0, length = table.length; i < length; i++) {
            table[i] = -1;
        }
    }

    private int findIndex(ByteEncoder key) {
        if (buckets != null) {
            int index = hashOf(key);
            // Walks one chain from the bucket head until next yields -1, comparing the stored hash
            // before calling equals.
            int i = buckets[index % buckets.length]; while (i >= 0) { if (hashes[i] == index && keysEqual(keys[i], key)) { return i; }; i = next[i]; };
        }
        return -1;
    }

    private void allocate(int capacity) {
        int size = MathUtil.nextPrime(capacity);
        buckets = new int[size];
        fillEmpty(buckets);
        hashes = new int[size];
        next = new int[size];
        keys = new ByteEncoder[size];
        values = new Object[size];
        freeHead = -1;
    }

    /**
     * add is true when called from add, so a duplicate key throws IllegalStateException; put
     * passes false to overwrite the value in place.
     */
    private void insert(ByteEncoder key, Object value, boolean add) {
        int i, index;
        if (buckets == null) {
            allocate(0);
        }
        index = hashOf(key);
        i = buckets[index % buckets.length];
        while (i >= 0) {
            if (hashes[i] == index && keysEqual(keys[i], key)) {
                if (add) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                } else {
                    values[i] = value;
                    modCount++;
                    return;
                }
            }
            i = next[i];
        }
        // A slot from the free chain is reused before a fresh one is taken from the end.
        if (freeCount > 0) {
            i = freeHead;
            freeHead = next[i];
            freeCount--;
        } else {
            if (usedSlots == hashes.length) {
                grow();
            }
            i = usedSlots;
            usedSlots++;
        }
        // The full hash is kept per entry; only the bucket uses the reduced index
        int bucket = index % buckets.length;
        hashes[i] = index;
        // Linking the entry ahead of the old bucket head keeps insertion constant time regardless
        // of chain length.
        next[i] = buckets[bucket];
        keys[i] = key;
        values[i] = value;
        buckets[bucket] = i;
        modCount++;
    }

    private void grow() {
        int[] measurements2 = hashes;
        ByteEncoder[] objects1 = keys;
        Object[] objects2 = values;
        // Entries keep their indexes across growth. Only buckets and next are rebuilt, by
        // rehashing each of the first usedSlots stored hashes modulo the new size.
        int size = MathUtil.nextPrime(usedSlots * 2);
        int[] resizedBuckets = new int[size];
        fillEmpty(resizedBuckets);
        int[] resizedHashes = new int[size];
        System.arraycopy(measurements2, 0, resizedHashes, 0, usedSlots);
        int[] resizedNext = new int[size];
        ByteEncoder[] resizedKeys = new ByteEncoder[size];
        System.arraycopy(objects1, 0, resizedKeys, 0, usedSlots);
        Object[] resizedValues = new Object[size];
        System.arraycopy(objects2, 0, resizedValues, 0, usedSlots);
        for (int i = 0; i < usedSlots; i++) {
            int index = resizedHashes[i] % size;
            resizedNext[i] = resizedBuckets[index];
            resizedBuckets[index] = i;
        }
        buckets = resizedBuckets;
        hashes = resizedHashes;
        next = resizedNext;
        keys = resizedKeys;
        values = resizedValues;
    }

    private int hashOf(ByteEncoder key) {
        // Masking the sign bit keeps bucket remainders non-negative. Because this calls
        // key.hashCode(), a null key fails with NullPointerException.
        return key.hashCode() & 0x7FFFFFFF;
    }

    private boolean keysEqual(ByteEncoder k1, ByteEncoder k2) {
        // Equality is decided by the stored key's equals method.
        return k1.equals(k2);
    }

    private static Object defaultMissingValue() {
        return null;
    }

    public Object get(ByteEncoder key) {
        int i = findIndex(key);
        return i >= 0 ? values[i] : missingValue;
    }

    public void put(ByteEncoder key, Object value) {
        insert(key, value, false);
    }
}
