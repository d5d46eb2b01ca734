/*
 * Maps non-null object keys to double values with separate chaining kept in parallel arrays. Each
 * bucket holds its chain's head slot or -1, next links the slots of a chain, and entries fill
 * slots from 0 up to used. insert takes a slot from the free list first and otherwise appends one,
 * growing every array to MathUtil.nextPrime of twice the count when full; modCount counts each
 * change.
 */
package imaging;

import java.util.Arrays;

public class ObjectDoubleHashMap
{
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private Object[] keys;
    private double[] values;
    private int used;
    private int modCount;
    /**
     * Head slot of the free list, which is linked through next; -1 when the list is empty.
     */
    private int freeHead;
    private int freeCount;
    private static double NO_ENTRY_VALUE;

    public ObjectDoubleHashMap()
    {
        this(0);
    }

    public ObjectDoubleHashMap(int capacity)
    {
        Checks.checkNonNegative(capacity, "capacity");
        if (capacity > 0)
            allocate(capacity);
    }

    public void add(Object key, double value)
    {
        insert(key, value, true);
    }

    public void clear()
    {
        if (used == 0)
            return;
        fillEmpty(buckets);
        Arrays.fill(hashes, 0, used, 0);
        Arrays.fill(next, 0, used, 0);
        Arrays.fill(keys, 0, used, null);
        Arrays.fill(values, 0, used, 0.0);
        freeHead = -1;
        used = 0;
        freeCount = 0;
        modCount++;
    }

    private void fillEmpty(int[] array)
    {
        int length = array.length;
        for (int i = 0; i < length; i++)
            array[i] = -1;
    }

    private int findIndex(Object key)
    {
        checkKey(key);
        if (buckets != null)
        {
            int hash = hash(key);
            // Walks the key's bucket chain and compares the stored hash before calling equals.
            for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i])
                if (hashes[i] == hash && keysEqual(keys[i], key))
                    return i;
        }
        return -1;
    }

    private void allocate(int capacity)
    {
        int tableSize = MathUtil.nextPrime(capacity);
        buckets = new int[tableSize];
        fillEmpty(buckets);
        hashes = new int[tableSize];
        next = new int[tableSize];
        keys = new Object[tableSize];
        values = new double[tableSize];
        freeHead = -1;
    }

    private void insert(Object key, double value, boolean unique)
    {
        checkKey(key);
        // A map built with capacity 0 gets its arrays on the first insert.
        if (buckets == null)
            allocate(0);
        int hash = hash(key);
        for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i])
            if (hashes[i] == hash && keysEqual(keys[i], key))
            {
                // add passes unique=true and fails on an existing key, while put overwrites the
                // value instead.
                if (unique)
                    throw new IllegalStateException("A value with the specified key has already been added.");
                values[i] = value;
                modCount++;
                return;
            }
        int slot;
        if (freeCount > 0)
        {
            slot = freeHead;
            freeHead = next[slot];
            freeCount--;
        }
        else
        {
            // Slots are appended only when the free list is empty, and the arrays are full once
            // used reaches their length.
            if (used == hashes.length)
                grow();
            slot = used;
            used++;
        }
        int bucket = hash % buckets.length;
        hashes[slot] = hash;
        // The new entry becomes the head of its bucket's chain.
        next[slot] = buckets[bucket];
        keys[slot] = key;
        values[slot] = value;
        buckets[bucket] = slot;
        modCount++;
    }

    private void grow()
    {

        int tableSize = MathUtil.nextPrime(used * 2);
        int[] nb = new int[tableSize];
        fillEmpty(nb);
        int[] nh = new int[tableSize];
        System.arraycopy(hashes, 0, nh, 0, used);
        int[] nn = new int[tableSize];
        Object[] nk = new Object[tableSize];
        System.arraycopy(keys, 0, nk, 0, used);
        double[] nv = new double[tableSize];
        System.arraycopy(values, 0, nv, 0, used);
        // Every entry is relinked because the bucket index depends on the table length: a hash of
        // 17 falls in bucket 3 of a 7-slot table but in bucket 0 of a 17-slot one.
        for (int i = 0; i < used; i++)
        {
            int bucket = nh[i] % tableSize;
            nn[i] = nb[bucket];
            nb[bucket] = i;
        }
        buckets = nb;
        hashes = nh;
        next = nn;
        keys = nk;
        values = nv;
    }

    private static void checkKey(Object key)
    {
        if (key == null)
            throw new IllegalArgumentException("key");
    }

    private int hash(Object key)
    {
        // Clearing the sign bit keeps hash % length non-negative, so a hashCode of -1 becomes
        // 2147483647.
        return key.hashCode() & 0x7fffffff;
    }

    private boolean keysEqual(Object key, Object other)
    {
        return key.equals(other);
    }

    private static boolean valuesEqual(double left, double right)
    {
        return left == right;
    }

    private static double noEntryValue()
    {
        return -1.7976931348623157E308;
    }

    public static boolean isNoEntryValue(double value)
    {
        return valuesEqual(value, NO_ENTRY_VALUE);
    }

    public double get(Object key)
    {
        int index = findIndex(key);
        // An absent key returns the most negative finite double, so a stored value equal to it
        // cannot be told apart from a missing key; isNoEntryValue tests for it.
        return index >= 0? values[index]: NO_ENTRY_VALUE;
    }

    public void put(Object key, double value)
    {
        insert(key, value, false);
    }

    static
    {
        NO_ENTRY_VALUE = noEntryValue();
    }
}
