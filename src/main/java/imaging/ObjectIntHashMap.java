/*
 * Maps non-null object keys to int values with separate chaining over parallel arrays: buckets
 * hold chain-head slots or -1, next links the slots, and entries fill slots from 0 up to used,
 * with free-list slots reused first. Every insert and clear bumps modCount, which HashCursor
 * compares so that it fails fast once the map changes under it. entrySet wraps a cursor as an
 * Iterable that yields keys only.
 */
package imaging;

import java.util.Arrays;
import java.util.Iterator;

public class ObjectIntHashMap
{
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private Object[] keys;
    private int[] values;
    private int used;
    private int modCount;
    private int freeHead;
    private int freeCount;
    /**
     * Created on the first entrySet call and returned on later ones; each iterator it makes still
     * gets its own cursor.
     */
    private EntryIterable entrySetCache;
    private static int NO_ENTRY_VALUE;

    public ObjectIntHashMap()
    {
        this(0);
    }

    public ObjectIntHashMap(int capacity)
    {
        Checks.checkNonNegative(capacity, "capacity");
        if (capacity > 0)
            allocate(capacity);
    }

    public void add(Object key, int value)
    {
        insert(key, value, true);
    }

    public void clear()
    {
        if (used == 0)
            return;
        // Only slots below used were ever filled, so only that range is reset, and every bucket
        // head goes back to -1.
        fillEmpty(buckets);
        Arrays.fill(hashes, 0, used, 0);
        Arrays.fill(next, 0, used, 0);
        Arrays.fill(keys, 0, used, null);
        Arrays.fill(values, 0, used, 0);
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

    public boolean containsKey(Object key)
    {
        // findIndex throws IllegalArgumentException on a null key, so containsKey(null) does too.
        return findIndex(key) >= 0;
    }

    public HashCursor cursor()
    {
        return new HashCursor(this);
    }

    private int findIndex(Object key)
    {
        checkKey(key);
        if (buckets != null)
        {
            int hash = hash(key);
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
        values = new int[tableSize];
        freeHead = -1;
    }

    private void insert(Object key, int value, boolean unique)
    {
        checkKey(key);
        // With no arrays yet, the first insert allocates the table size that MathUtil.nextPrime
        // gives for 0.
        if (buckets == null)
            allocate(0);
        int hash = hash(key);
        for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i])
            if (hashes[i] == hash && keysEqual(keys[i], key))
            {
                // add passes unique=true and throws on an existing key, while put replaces the
                // value and still bumps modCount.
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
            // A freed slot stores the following free slot in next, so popping the head moves along
            // the list.
            freeHead = next[slot];
            freeCount--;
        }
        else
        {
            if (used == hashes.length)
                grow();
            slot = used;
            used++;
        }
        int bucket = hash % buckets.length;
        hashes[slot] = hash;
        // The new slot is pushed onto the front of its bucket's chain.
        next[slot] = buckets[bucket];
        keys[slot] = key;
        values[slot] = value;
        buckets[bucket] = slot;
        modCount++;
    }

    private void grow()
    {

        // Growth doubles the used count and rounds it through MathUtil.nextPrime; entries are
        // relinked because bucket = hash % tableSize changes with the size.
        int tableSize = MathUtil.nextPrime(used * 2);
        int[] nb = new int[tableSize];
        fillEmpty(nb);
        int[] nh = new int[tableSize];
        System.arraycopy(hashes, 0, nh, 0, used);
        int[] nn = new int[tableSize];
        Object[] nk = new Object[tableSize];
        System.arraycopy(keys, 0, nk, 0, used);
        int[] nv = new int[tableSize];
        System.arraycopy(values, 0, nv, 0, used);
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
        return key.hashCode() & 0x7fffffff;
    }

    private boolean keysEqual(Object key, Object other)
    {
        return key.equals(other);
    }

    private static boolean valuesEqual(int left, int right)
    {
        return left == right;
    }

    private static int noEntryValue()
    {
        return Integer.MIN_VALUE;
    }

    public static boolean isNoEntryValue(int value)
    {
        return valuesEqual(value, NO_ENTRY_VALUE);
    }

    public int size()
    {
        // Free-list slots lie below used but hold no entry, so they are subtracted.
        return used - freeCount;
    }

    public Iterable entrySet()
    {
        if (entrySetCache == null)
            entrySetCache = new EntryIterable(this);
        return entrySetCache;
    }
    public int get(Object key)
    {
        int index = findIndex(key);
        // A missing key yields Integer.MIN_VALUE, so a stored Integer.MIN_VALUE reads the same as
        // absence; isNoEntryValue tests for it.
        return index >= 0? values[index]: NO_ENTRY_VALUE;
    }
    public void put(Object key, int value)
    {
        insert(key, value, false);
    }

    private class EntryIterable implements Iterable
    {
        private ObjectIntHashMap map;

        EntryIterable(ObjectIntHashMap map)
        {
            this.map = map;
        }

        public Iterator iterator()
        {
            return new EntryIterator(map);
        }

        private class EntryIterator implements Iterator
        {
            private ObjectIntHashMap.HashCursor cursor;

            EntryIterator(ObjectIntHashMap map)
            {
                cursor = map.cursor();
            }

            public boolean hasNext()
            {
                // hasNext advances the cursor itself, so each next call must follow exactly one
                // hasNext call, and a second hasNext skips an entry.
                return cursor.moveNext();
            }

            public Object next()
            {
                return cursor.currentKey();
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        }

    }

    public class HashCursor
    {
        private ObjectIntHashMap map;
        private int expectedModCount;
        private int index;

        HashCursor(ObjectIntHashMap map)
        {
            this.map = map;
            // The change count is captured here, and moveNext throws once insert or clear has
            // changed it.
            expectedModCount = map.modCount;
            index = -1;
        }

        public boolean moveNext()
        {
            checkModification();
            // Pre-increment starts the walk at slot 0 from the initial -1.
            while (++index < map.used)
                if (map.hashes[index] >= 0)
                    return true;
            // Resetting to -1 after the last slot makes currentKey and currentValue throw, and
            // lets a further moveNext restart from slot 0.
            index = -1;
            return false;
        }

        private void checkModification()
        {
            if (expectedModCount != map.modCount)
                throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
        }

        private void checkStarted()
        {
            if (index == -1)
                throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
        }

        public Object currentKey()
        {
            checkStarted();
            // The change count is checked only in moveNext, not here.
            return map.keys[index];
        }

        public int currentValue()
        {
            checkStarted();
            return map.values[index];
        }
    }

    static
    {
        NO_ENTRY_VALUE = noEntryValue();
    }
}
