package imaging;

import java.util.ArrayList;

/**
 * Values kept in ascending order of their int keys; a value added with a key already present goes
 * after the values of that key.
 */
public class SortedList {
    private final ContourEndPoints keys = ContourEndPoints.create();
    private final ArrayList<Object> values = new ArrayList<Object>();

    public void add(int key, Object value) {
        int index = keys.size();
        // Only larger keys are passed, so equal keys keep their insertion order: adding 3 to keys
        // [1, 3, 5] inserts at index 2.
        while (index > 0 && keys.get(index - 1) > key)
            index--;
        keys.insert(index, key);
        values.add(index, value);
    }

    public int size() {
        return values.size();
    }

    public Object getValue(int index) {
        return values.get(index);
    }
}
