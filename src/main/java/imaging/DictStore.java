package imaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map from int keys to values, kept in insertion order; positional access walks that order.
 */
public class DictStore {
  private final LinkedHashMap<Integer, Object> map;

  public DictStore() {
    this.map = new LinkedHashMap<Integer, Object>();
  }

  public DictStore(int capacity) {
    this.map = new LinkedHashMap<Integer, Object>(Math.max(capacity, 0));
  }

  public Object get(int key) {
    return this.map.get(key);
  }

  public void put(int key, Object value) {
    this.map.put(key, value);
  }

  public boolean containsKey(int key) {
    return this.map.containsKey(key);
  }

  public boolean containsValue(Object value) {
    return this.map.containsValue(value);
  }

  public void remove(int key) {
    this.map.remove(key);
  }

  public int size() {
    return this.map.size();
  }

  public void clear() {
    this.map.clear();
  }

  /** The values in insertion order. */
  public Collection values() {
    return new ArrayList<Object>(this.map.values());
  }

  private Map.Entry<Integer, Object> entryAt(int index) {
    if (index < 0 || index >= this.map.size())
      throw new IndexOutOfBoundsException("index " + index + ", size " + this.map.size());
    Iterator<Map.Entry<Integer, Object>> it = this.map.entrySet().iterator();
    for (int i = 0; i < index; i++)
      it.next();
    return it.next();
  }

  /** The value at the position in insertion order. */
  public Object getAt(int index) {
    return entryAt(index).getValue();
  }

  public void setAt(int index, Object value) {
    entryAt(index).setValue(value);
  }

  public void removeAt(int index) {
    this.map.remove(entryAt(index).getKey());
  }

  public IntIterator iterator() {
    return new IntIterator(this.map.entrySet().iterator());
  }

  /** Cursor over the entries: moveNext steps to the next entry and tells whether there is one. */
  public static class IntIterator {
    private final Iterator<Map.Entry<Integer, Object>> entries;
    private Map.Entry<Integer, Object> current;

    IntIterator(Iterator<Map.Entry<Integer, Object>> entries) {
      this.entries = entries;
    }

    public boolean moveNext() {
      this.current = this.entries.hasNext() ? this.entries.next() : null;
      return this.current != null;
    }

    public int key() {
      return this.current.getKey();
    }

    public Object value() {
      return this.current.getValue();
    }
  }
}
