package imaging;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A dictionary whose entries can also be reached by position. A sorted dictionary keeps its keys
 * in natural order (string keys compare by ordinal value, as font table tags must); otherwise
 * entries stay in the order they were first put.
 */
public class PdfDict implements Iterable<Map.Entry> {
    private final ArrayList keys = new ArrayList();
    private final ArrayList values = new ArrayList();
    private final boolean sorted;

    public PdfDict() {
        this(false);
    }

    public PdfDict(boolean sorted) {
        this.sorted = sorted;
    }

    public int size() {
        return keys.size();
    }

    /**
     * The position of key, or -1 when it is absent.
     */
    public int indexOf(Object key) {
        if (sorted) {
            int i = search(key);
            // binarySearch returns a negative insertion point for a missing key; every such value
            // becomes -1.
            return i >= 0 ? i : -1;
        }
        // An unsorted lookup is a linear scan using equals.
        return keys.indexOf(key);
    }

    private int search(Object key) {
        // In a sorted dictionary the keys must be Comparable with one another.
        return Collections.binarySearch(keys, key, (a, b) -> ((Comparable)a).compareTo(b));
    }

    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public Object get(Object key) {
        int i = indexOf(key);
        return i >= 0 ? values.get(i) : null;
    }

    /**
     * Stores value under key, replacing what the key held before.
     */
    public void put(Object key, Object value) {
        int i = indexOf(key);
        // In an unsorted dictionary put accepts a null key, which add refuses.
        if (i >= 0) {
            // An existing key keeps its position; only its value changes.
            values.set(i, value);
        } else {
            insertNew(key, value);
        }
    }

    /**
     * Adds a new entry; a key that is already present is refused.
     */
    public void add(Object key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key");
        }
        if (containsKey(key)) {
            throw new IllegalArgumentException("An item with the same key has already been added.");
        }
        insertNew(key, value);
    }

    private void insertNew(Object key, Object value) {
        int at = keys.size();
        if (sorted) {
            // The key is known to be absent, so search returns minus the insertion point, minus
            // one. For example, -3 means position 2.
            at = -search(key) - 1;
        }
        keys.add(at, key);
        values.add(at, value);
    }

    public void remove(Object key) {
        int i = indexOf(key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void removeAt(int index) {
        keys.remove(index);
        values.remove(index);
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    public Object getKeyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    public void setAt(int index, Object value) {
        values.set(index, value);
    }

    public List keys() {
        // A read-only view: later puts and removals show through it.
        return Collections.unmodifiableList(keys);
    }

    public List values() {
        return Collections.unmodifiableList(values);
    }

    /**
     * The entries in order (FontWriter2 writes a font's tables in it).
     */
    public Iterator<Map.Entry> iterator() {
        // The entries are a snapshot. Changes made after this call are not seen, and removing
        // through the iterator leaves the dictionary alone.
        ArrayList<Map.Entry> entries = new ArrayList<Map.Entry>();
        for (int i = 0; i < keys.size(); i++) {
            entries.add(new AbstractMap.SimpleImmutableEntry(keys.get(i), values.get(i)));
        }
        return entries.iterator();
    }
}
