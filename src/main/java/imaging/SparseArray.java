package imaging;

import java.util.Arrays;

/**
 * Map from int keys to objects, kept as arrays sorted by key so entries can also be read by index.
 */
public class SparseArray {
    private int[] keys = new int[8];
    private Object[] values = new Object[8];
    private int size;

    public int size() {
        return size;
    }

    public int indexOfKey(int key) {
        // The binary search needs keys[0..size) strictly ascending, and every insert path keeps
        // that order.
        int index = Arrays.binarySearch(keys, 0, size, key);
        // Returns -1 rather than the insertion point that the search encodes.
        return index >= 0 ? index : -1;
    }

    /** Null when the key is absent. */
    public Object get(int key) {
        int index = Arrays.binarySearch(keys, 0, size, key);
        return index >= 0 ? values[index] : null;
    }

    public void put(int key, Object value) {
        int index = Arrays.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        index = -index - 1;
        if (size == keys.length) {
            // Capacity doubles from 8; slots beyond size hold nothing in use.
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
    }

    /** Puts a key known to be larger than all present keys without searching; else as put. */
    public void append(int key, Object value) {
        // Falls back to put when the key is out of order or the arrays are full, since only put
        // grows them.
        if (size != 0 && key <= keys[size - 1] || size == keys.length) {
            put(key, value);
            return;
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }

    public int keyAt(int index) {
        return keys[index];
    }

    public Object valueAt(int index) {
        return values[index];
    }

    public void remove(int key) {
        int index = indexOfKey(key);
        if (index >= 0)
            removeAt(index);
    }

    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        // The freed value slot is cleared so the array keeps no reference to it; the stale key is
        // left in place.
        values[--size] = null;
    }

    public void clear() {
        // Capacity is kept; only the value references are dropped.
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    @Override
    public int hashCode() {
        int hash = size;
        for (int i = 0; i < size; i++)
            hash = hash * 31 + keys[i] ^ (values[i] != null ? values[i].hashCode() : 0);
        return hash;
    }
}
