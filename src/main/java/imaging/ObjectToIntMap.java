/*
 * Maps ByteEncoder keys to int values with separate chaining over parallel arrays. buckets holds
 * the first entry index per bucket, next links entries into a chain, and hashes, keys and values
 * hold each entry's data at the same index. add and put both go through insert, which allocates on
 * first use, grows when every slot is used, and either rejects or overwrites an existing key; get
 * and containsKey walk one chain through findIndex.
 */
package imaging;

public class ObjectToIntMap {
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private ByteEncoder[] keys;
    private int[] values;
    /**
     * Count of slots handed out in order from the start of the arrays; grow copies exactly this
     * many.
     */
    private int usedSlots;
    private int modCount;
    /**
     * Head of a chain of reusable slots linked through next, which insert draws from while
     * freeCount is positive; it is -1 when empty.
     */
    private int freeHead;
    private int freeCount;
    /**
     * Integer.MIN_VALUE, which get returns for absent keys. A stored MIN_VALUE therefore reads the
     * same as a missing key, and only containsKey tells them apart.
     */
    private static int missingValue = defaultMissingValue();

    public ObjectToIntMap() {
        this(0);
    }

    public ObjectToIntMap(int capacity) {
        Checks.checkNonNegative(capacity, "capacity");
        if (capacity > 0) {
            allocate(capacity);
        }
    }

    public void add(ByteEncoder key, int value) {
        insert(key, value, true);
    }

    private void fillEmpty(int[] table) {
        for (int i = 0, length = table.length; i < length; i++) {
            // -1 marks an empty bucket and ends a chain, since valid entry indexes are
            // non-negative.
            table[i] = -1;
        }
    }

    public boolean containsKey(ByteEncoder key) {
        return findIndex(key) >= 0;
    }

    private int findIndex(ByteEncoder key) {
        if (buckets != null) {
            int index = hashOf(key);
            // An entry matches only when both its stored full hash and its key equal the probe's,
            // so the cheap hash check filters most chain members before equals runs.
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
        values = new int[size];
        freeHead = -1;
    }

    private void insert(ByteEncoder key, int value, boolean checkUniqueness) {
        int i, index;
        if (buckets == null) {
            // With no tables yet, allocate(0) sizes them by MathUtil.nextPrime(0) before the first
            // entry is stored.
            allocate(0);
        }
        index = hashOf(key);
        i = buckets[index % buckets.length];
        while (i >= 0) {
            if (hashes[i] == index && keysEqual(keys[i], key)) {
                if (checkUniqueness) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                } else {
                    values[i] = value;
                    modCount++;
                    return;
                }
            }
            i = next[i];
        }
        if (freeCount > 0) {
            i = freeHead;
            freeHead = next[i];
            freeCount--;
        } else {
            // When every slot is filled, grow must run before usedSlots is used as the new index.
            if (usedSlots == hashes.length) {
                grow();
            }
            i = usedSlots;
            usedSlots++;
        }
        // The full hash is kept per entry; only the bucket uses the reduced index
        int bucket = index % buckets.length;
        hashes[i] = index;
        // New entries are pushed onto the head of their bucket's chain.
        next[i] = buckets[bucket];
        keys[i] = key;
        values[i] = value;
        buckets[bucket] = i;
        modCount++;
    }

    private void grow() {
        int[] oldHashes = hashes;
        ByteEncoder[] oldKeys = keys;
        int[] oldValues = values;
        // The new size is the next prime from twice the used count. Every entry's bucket is
        // recomputed from its stored hash, because bucket positions depend on the table length.
        int newSize = MathUtil.nextPrime(usedSlots * 2);
        int[] newBuckets = new int[newSize];
        fillEmpty(newBuckets);
        int[] newHashes = new int[newSize];
        System.arraycopy(oldHashes, 0, newHashes, 0, usedSlots);
        int[] newNext = new int[newSize];
        ByteEncoder[] newKeys = new ByteEncoder[newSize];
        System.arraycopy(oldKeys, 0, newKeys, 0, usedSlots);
        int[] newValues = new int[newSize];
        System.arraycopy(oldValues, 0, newValues, 0, usedSlots);
        for (int i = 0; i < usedSlots; i++) {
            int index = newHashes[i] % newSize;
            newNext[i] = newBuckets[index];
            newBuckets[index] = i;
        }
        buckets = newBuckets;
        hashes = newHashes;
        next = newNext;
        keys = newKeys;
        values = newValues;
    }

    private int hashOf(ByteEncoder key) {
        // Clearing the sign bit keeps the remainder non-negative; a hashCode of -5 becomes
        // 2147483643. A null key throws NullPointerException here.
        return key.hashCode() & 0x7FFFFFFF;
    }

    private boolean keysEqual(ByteEncoder k1, ByteEncoder k2) {
        return k1.equals(k2);
    }

    private static boolean intsEqual(int c1, int c2) {
        return c1 == c2;
    }

    private static int defaultMissingValue() {
        return Integer.MIN_VALUE;
    }

    public static boolean isMissing(int value) {
        return intsEqual(value, missingValue);
    }

    public int get(ByteEncoder key) {
        int i = findIndex(key);
        return i >= 0 ? values[i] : missingValue;
    }

    public void put(ByteEncoder key, int value) {
        insert(key, value, false);
    }
}
