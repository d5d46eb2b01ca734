package imaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Caches values by the content of a byte array together with a second key, which may be null.
 * Values can also be read back by index, in the order they were first put.
 */
public class KeyedCache {

	private final HashMap<Key, Object> map = new HashMap<Key, Object>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public Object get(byte[] data, Object key) {
		return map.get(new Key(data, key));
	}

	public void put(byte[] data, Object key, Object value) {
		Object previous = map.put(new Key(data, key), value);
		// A replaced value takes the old value's place, so getAt indices stay the same.
		if (previous != null)
			values.set(values.indexOf(previous), value);
		else
			values.add(value);
	}

	public int size() {
		return values.size();
	}

	public Object getAt(int index) {
		return values.get(index);
	}

	private static final class Key {
		private final byte[] data;
		private final Object key;
		private final int hash;

		Key(byte[] data, Object key) {
			// The array is kept, not copied; changing it after a put breaks lookup, because the
			// hash is fixed.
			this.data = data;
			this.key = key;
			// The hash is computed once from the content, so arrays with equal bytes find the same
			// entry.
			this.hash = Arrays.hashCode(data) * 31 + (key == null ? 0 : key.hashCode());
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Key))
				return false;
			Key other = (Key) obj;
			return Arrays.equals(data, other.data) && ObjectUtils.equalsNullSafe(key, other.key);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}
}
