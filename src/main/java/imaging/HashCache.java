package imaging;

import java.util.Iterator;

/**
 * Provides a hash table based dictionary of integer keys and object values.
 */
public class HashCache {
	/**
	 * Parallel slot arrays indexed by entry number. buckets[h % buckets.length] holds the first
	 * slot of a chain, next[] links the chain, and -1 ends it. A free slot has hashes[i] == -1.
	 */
	private int[] buckets;
	private int[] hashes;
	private int[] next;
	private int[] keys;
	private Object[] values;
	/**
	 * Slots 0..count-1 have been used at least once. Removed slots stay counted and sit on the
	 * free list, so the live size is count - freeCount.
	 */
	private int count;
	private int modCount;
	/**
	 * Removed slots are chained through next[] from freeHead. freeHead is -1 when the list is
	 * empty.
	 */
	private int freeHead;
	private int freeCount;
	private ValueIterable valuesView;
	private static int defaultKey;
	private static Object defaultValue;
	/**
	 * get() returns this value for a missing key, so a stored null and an absent key look the
	 * same. Use containsKey to tell them apart.
	 */
	private static Object nullValue = nullValue();

	/**
	 * Initializes an empty instance of the <see cref="T:HashCache"/>
	 * class.
	 */
	public HashCache() {
		this(0);
	}

	/**
	 * Initializes an empty instance of the <see cref="T:HashCache"/>
	 * class with the specified capacity.
	 * @param capacity The initial capacity of the dictionary.
	 */
	public HashCache(int capacity) {
		Checks.checkNonNegative(capacity, "capacity");

		if (capacity > 0) {
			allocate(capacity);
		}
	}

	/**
	 * Initializes an instance of the <see cref="T:HashCache"/>
	 * class that contains elements copied from the specified <see
	 * cref="T:HashCache"/>.
	 * @param other The <see cref="T:HashCache"/> to copy.
	 */
	public HashCache(HashCache other) {
		// The null test guards other.count(), so that a null argument reaches checkNotNull and
		// gets its named error instead of failing here.
		this((other != null) ? other.count() : 0);
		Checks.checkNotNull(other, "dictionary");

		IntIterator cursor = other.cursor();
		while (cursor.moveNext()) {
			add(cursor.key(), cursor.value());
		}
	}

	/**
	 * Adds the specified value to the dictionary with the specified key.
	 * @param key The key of the value to add.
	 * @param value The value to add for the specified key.
	 * @exception IllegalStateException An element with the same key already exists in the <see
	 * cref="T:HashCache"/>.
	 */
	public void add(int key, Object value) {
		insert(key, value, true);
	}

	/**
	 * Removes all elements from the dictionary.
	 */
	public void clear() {
		// An empty map returns early without bumping modCount, so open cursors stay valid.
		if (count == 0) {
			return;
		}

		fillEmpty(buckets);
		// Only the first count slots were ever written. Slots past count are still zero.
		Array.clear(hashes, 0, count);
		Array.clear(next, 0, count);
		Array.clear(keys, 0, count);
		Array.clear(values, 0, count);

		freeHead = -1;
		count = 0;
		freeCount = 0;
		++modCount;
	}

	private void fillEmpty(int[] ints) {
		int len = ints.length;
		for (int i = 0; i < len; i++) {
			ints[i] = -1;
		}
	}

	/**
	 * Determines whether the dictionary contains the specified key.
	 * @param key The key to locate in the <see cref="T:HashCache"/>.
	 * @return <b>true</b> if the <see cref="T:HashCache"/> contains
	 * an element with the specified key; otherwise, <b>false</b>.
	 */
	public boolean containsKey(int key) {
		return findIndex(key) >= 0;
	}

	/**
	 * Determines whether the dictionary contains the specified value.
	 * @param value The value to locate in the <see cref="T:HashCache"/>. The value can be <b>null</b>.
	 * @return <b>true</b> if the <see cref="T:HashCache"/>
	 * contains an element with the specified value; otherwise,
	 * <b>false</b>.
	 */
	public boolean containsValue(Object value) {
		for (int i = 0; i < this.count; i++) {
			// Slots on the free list have hash -1 and are skipped. Live hashes are never negative,
			// because hash() masks off the sign bit.
			if (this.hashes[i] >= 0 && valuesEqual(this.values[i], value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a cursor to iterate over the contents of
	 * the dictionary.
	 * @return A cursor to iterate over the contents of
	 * the dictionary.
	 */
	public IntIterator cursor() {
		return new IntIterator(this);
	}

	private int findIndex(int key) {
		if (buckets != null) {
			int hash = hash(key);
			// The bucket index is never negative here, because hash() already cleared the sign
			// bit.
			for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i]) {
				if (hashes[i] == hash && keysEqual(keys[i], key)) {
					return i;
				}
			}
		}
		return -1;
	}

	private void allocate(int capacity) {
		int size = MathUtil.nextPrime(capacity);
		buckets = new int[size];
		fillEmpty(buckets);
		hashes = new int[size];
		next = new int[size];
		keys = new int[size];
		values = new Object[size];
		freeHead = -1;
	}

	/**
	 * When throwIfExists is false, an existing key has its value overwritten in place. That still
	 * bumps modCount, so live cursors fail on their next step.
	 */
	private void insert(int key, Object value, boolean throwIfExists) {
		if (buckets == null) {
			allocate(0);
		}
		int hash = hash(key);
		for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i]) {
			if (hashes[i] == hash && keysEqual(keys[i], key)) {
				if (throwIfExists) {
					throw new IllegalStateException("A value with the specified key has already been added.");
				}

				values[i] = value;
				++modCount;
				return;
			}
		}

		int index;
		// Freed slots are reused before the arrays grow. The arrays therefore grow only when every
		// slot below count is live.
		if (freeCount > 0) {
			index = freeHead;
			freeHead = next[index];
			--freeCount;
		}
		else {
			if (count == hashes.length) {
				grow();
			}
			index = count;
			++count;
		}

		int bucket = hash % buckets.length;
		hashes[index] = hash;
		// The new entry is pushed onto the front of its bucket chain.
		next[index] = buckets[bucket];
		keys[index] = key;
		values[index] = value;
		buckets[bucket] = index;
		++modCount;
	}

	/**
	 * This is reached only with no free slots, so slots 0..count-1 are all live. Each slot is
	 * rehashed from its stored hash into the new prime-sized bucket array, and its slot number is
	 * kept.
	 */
	private void grow() {
		int size = MathUtil.nextPrime(count * 2);
		int[] buckets2 = new int[size];
		fillEmpty(buckets2);
		int[] hashes2 = new int[size];
		System.arraycopy(hashes, 0, hashes2, 0, count);
		int[] next2 = new int[size];
		int[] keys2 = new int[size];
		System.arraycopy(keys, 0, keys2, 0, count);
		Object[] values2 = new Object[size];
		System.arraycopy(values, 0, values2, 0, count);

		for (int i = 0; i < count; i++) {
			int bucket = hashes2[i] % size;
			next2[i] = buckets2[bucket];
			buckets2[bucket] = i;
		}

		buckets = buckets2;
		hashes = hashes2;
		next = next2;
		keys = keys2;
		values = values2;
	}

	/**
	 * Removes the value with the specified key from the dictionary.
	 * @param key The key of the element to remove.
	 * @return <b>true</b> if the element is successfully remove; otherwise,
	 * <b>false</b>. This also returns <b>false</b> if key was not
	 * found in the original dictionary.
	 */
	public boolean remove(int key) {
		if (buckets != null) {
			int hash = hash(key);
			int bucket = hash % buckets.length;
			int last = -1;
			// last trails i by one link, so the match can be unlinked either from the bucket head
			// or from its predecessor.
			for (int i = buckets[bucket]; i >= 0; last = i, i = next[i]) {
				if (hashes[i] == hash && keysEqual(keys[i], key)) {
					if (last < 0) {
						buckets[bucket] = next[i];
					}
					else {
						next[last] = next[i];
					}

					// -1 marks the slot free for the cursor and containsValue. The slot becomes
					// the new free-list head.
					hashes[i] = -1;
					next[i] = freeHead;
					keys[i] = defaultKey;
					values[i] = defaultValue;
					freeHead = i;
					++freeCount;
					++modCount;
					return true;
				}
			}
		}

		return false;
	}

	private int hash(int key) {
		// The mask clears the sign bit, so hashes stay at 0 or above. That keeps -1 free as the
		// free-slot mark and keeps % from going negative.
		return Integer.hashCode(key) & 0x7fffffff;
	}

	private boolean keysEqual(int x, int y) {
		return x == y;
	}

	private static boolean valuesEqual(Object x, Object y) {
		if (x == null) {
			return y == null;
		}

		return x.equals(y);
	}

	private static Object nullValue() {
		return null;
	}

	/**
	 * Returns whether the specified value is the same as no value.
	 * @param value The value to test. The value can be <b>null</b>.
	 * @return <b>true</b> if the specified value is the same as the default value; otherwise,
	 * <b>false</b>.
	 */
	public static boolean isNullValue(Object value) {
		return valuesEqual(value, nullValue);
	}

	/**
	 * Gets the number of elements in the dictionary.
	 * @return The number of elements in the dictionary.
	 */
	public int count() {
		return count - freeCount;
	}

	/**
	 * Gets the values in the dictionary.
	 * @return The values in the dictionary.
	 */
	public Iterable values() {
		// One view is created and cached. Each iterator() call still opens a new cursor.
		if (valuesView == null) {
			valuesView = new ValueIterable(this);
		}

		return valuesView;
	}

	/**
	 * Gets the value with the specified key.
	 */
	public Object get(int key) {
		int index = findIndex(key);
		return (index >= 0) ? values[index] : nullValue;
	}

	public void put(int key, Object value) {
		insert(key, value, false);
	}

	private class ValueIterable implements Iterable {
		private HashCache map;

		ValueIterable(HashCache map) {
			this.map = map;
		}

		/**
		 * {@inheritDoc} 
		 */
		@Override
		public Iterator iterator() {
			return new ValueIterator(map);
		}
		private class ValueIterator implements Iterator {
			private IntIterator iterator;

			ValueIterator(HashCache map) {
				iterator = map.cursor();
			}

			/**
			 * hasNext advances the cursor. It must be called exactly once before each next(); a
			 * second call skips an element.
			 */
			@Override
			public boolean hasNext() {
				return iterator.moveNext();
			}

			@Override
			public Object next() {
				return iterator.value();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Represents a cursor to iterate over the contents of the dictionary.
	 */
	public class IntIterator {
		private HashCache map;
		private int version;
		private int index;

		IntIterator(HashCache map) {
			this.map = map;
			// The cursor records modCount here. Any add, put, remove or non-empty clear made
			// afterwards makes moveNext throw.
			this.version = map.modCount;
			this.index = -1;
		}

		/**
		 * Advances the cursor to the next element. The cursor is setup
		 * to point to the first element after its creation.
		 * @return <b>true</b> if the key was successfully read; otherwise,
		 * <b>false</b> if the end of the cursor has been reached.
		 */
		public boolean moveNext() {
			checkVersion();
			while (++index < map.count) {
				if (map.hashes[index] >= 0) {
					return true;
				}
			}

			// At the end the index resets to -1. key() and value() then throw, and another
			// moveNext starts again from slot 0.
			index = -1;
			return false;
		}

		private void checkVersion() {
			if (this.version != map.modCount) {
				throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
			}
		}

		private void checkCurrent() {
			if (index == -1) {
				throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
			}
		}

		/**
		 * Gets the current key.
		 * @return The current key.
		 */
		public int key() {
			checkCurrent();
			return map.keys[index];
		}

		/**
		 * Gets the current value.
		 */
		public Object value() {
			checkCurrent();
			return map.values[index];
		}
	}
}
