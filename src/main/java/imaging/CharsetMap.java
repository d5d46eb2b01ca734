package imaging;

/**
 * Map from int keys to objects, kept sorted by key in parallel arrays, so entries can also be read
 * by position.
 */
public class CharsetMap implements Cloneable {
    private int[] keys;
    private Object[] values;
    private int count;

    public CharsetMap() {
        this(16);
    }

    public CharsetMap(int capacity) {
        this.keys = new int[Math.max(capacity, 1)];
        this.values = new Object[this.keys.length];
    }

    public int size() {
        return this.count;
    }

    /**
     * The position of the key, or a negative number when it is absent.
     */
    public int indexOfKey(int key) {
        return java.util.Arrays.binarySearch(this.keys, 0, this.count, key);
    }

    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    /**
     * The value stored for the key, or null.
     */
    public Object get(int key) {
        int i = indexOfKey(key);
        return i >= 0 ? this.values[i] : null;
    }

    public int keyAt(int index) {
        checkIndex(index);
        return this.keys[index];
    }

    public Object valueAt(int index) {
        checkIndex(index);
        return this.values[index];
    }

    /**
     * Stores the value, replacing any value already held for the key.
     */
    public void put(int key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            insertAt(~i, key, value);
        }
    }

    /**
     * Adds a new key; a key already present throws.
     */
    public void add(int key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            throw new IllegalArgumentException("An item with the same key has already been added.");
        }
        insertAt(~i, key, value);
    }

    public void removeKey(int key) {
        int i = indexOfKey(key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    public void removeAt(int index) {
        checkIndex(index);
        System.arraycopy(this.keys, index + 1, this.keys, index, this.count - index - 1);
        System.arraycopy(this.values, index + 1, this.values, index, this.count - index - 1);
        this.count--;
        this.values[this.count] = null;
    }

    public void clear() {
        java.util.Arrays.fill(this.values, 0, this.count, null);
        this.count = 0;
    }

    /**
     * A copy with its own arrays; the values themselves are shared.
     */
    public CharsetMap duplicate() {
        try {
            CharsetMap copy = (CharsetMap) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void insertAt(int index, int key, Object value) {
        if (this.count == this.keys.length) {
            this.keys = java.util.Arrays.copyOf(this.keys, this.count * 2);
            this.values = java.util.Arrays.copyOf(this.values, this.count * 2);
        }
        System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.count++;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("index");
        }
    }
}
