package imaging;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map kept as two parallel arrays sorted by key, so entries can also be read by index. Keys are
 * ordered by the comparator, or by their natural order when none is given.
 */
public class SortedArrayMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * keys and values are parallel: the value of keys.get(i) is values.get(i), so every change
     * must touch both lists at the same index.
     */
    private final ArrayList<K> keys = new ArrayList<K>();
    private final ArrayList<V> values = new ArrayList<V>();
    private final Comparator<? super K> comparator;

    public SortedArrayMap() {
        this((Comparator<? super K>) null);
    }

    public SortedArrayMap(Comparator<? super K> comparator) {
        this.comparator = comparator;
    }

    /** Copies every entry of the source, reordered by the given comparator. */
    public SortedArrayMap(Iterable<Map.Entry<K, V>> source, Comparator<? super K> comparator) {
        this(comparator);
        for (Map.Entry<K, V> entry : source)
            put(entry.getKey(), entry.getValue());
    }

    @SuppressWarnings("unchecked")
    private int find(Object key) {
        return comparator != null
                ? Collections.binarySearch(keys, (K) key, comparator)
                : Collections.binarySearch((List<Comparable<Object>>) (List<?>) keys, key);
    }

    /** Replaces the value of an existing key, else inserts the key in order. */
    public void put(K key, V value) {
        int index = find(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            // For example, with keys [2, 5], putting 3 makes find return -2, so both lists insert
            // at index 1.
            keys.add(-index - 1, key);
            values.add(-index - 1, value);
        }
    }

    /**
     * Null both for an absent key and for a key stored with a null value; hasKey tells them apart.
     */
    public V get(Object key) {
        int index = find(key);
        return index >= 0 ? values.get(index) : null;
    }

    public boolean hasKey(Object key) {
        return find(key) >= 0;
    }

    public void remove(Object key) {
        int index = find(key);
        if (index >= 0) {
            keys.remove(index);
            values.remove(index);
        }
    }

    public int size() {
        return keys.size();
    }

    public K getKey(int index) {
        return keys.get(index);
    }

    public V getValue(int index) {
        return values.get(index);
    }

    /** The keys in order; a live view, so it is not to be changed. */
    public List<K> keys() {
        return Collections.unmodifiableList(keys);
    }

    /** The values in key order; a live view, so it is not to be changed. */
    public List<V> values() {
        return Collections.unmodifiableList(values);
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        // Entries are immutable copies. The iterator has no remove, and next past the end fails in
        // ArrayList.get.
        return new Iterator<Map.Entry<K, V>>() {
            private int index;

            public boolean hasNext() {
                return index < keys.size();
            }

            public Map.Entry<K, V> next() {
                Map.Entry<K, V> entry = new AbstractMap.SimpleImmutableEntry<K, V>(keys.get(index), values.get(index));
                index++;
                return entry;
            }
        };
    }
}
