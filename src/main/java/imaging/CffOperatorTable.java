package imaging;

/**
 * Provides a hash table based dictionary of integer keys and values.
 */
public class CffOperatorTable {
	/**
	 * Same slot layout as HashCache, with int values. hashes[i] == -1 marks a free slot, and
	 * freeHead/next[] form the free list.
	 */
	private int[] buckets;
	private int[] hashes;
	private int[] next;
	private int[] keys;
	private int[] values;
	/**
	 * count includes removed slots still on the free list. The live size is count - freeCount.
	 */
	private int count;
	private int modCount;
	private int freeHead;
	private int freeCount;
	private static int defaultKey;
	private static int defaultValue;
	/**
	 * get() returns Integer.MIN_VALUE for a missing key. A stored Integer.MIN_VALUE cannot be told
	 * apart from a missing key except through containsKey.
	 */
	private static int missingValue = missingValue();

	public CffOperatorTable() {
		this(0);
	}

	public CffOperatorTable(int capacity) {
		Checks.checkNonNegative(capacity, "capacity");

		if (capacity > 0) {
			allocate(capacity);
		}
	}

	/**
	 * Adds the specified value to the dictionary with the specified key.
	 * @param key The key of the value to add.
	 * @param value The value to add for the specified key.
	 * @exception IllegalStateException An element with the same key already exists in the <see
	 * cref="T:CffOperatorTable"/>.
	 */
	public void add(int key, int value) {
		insert(key, value, true);
	}

	/**
	 * Removes all elements from the dictionary.
	 */
	public void clear() {
		// An empty table returns early without bumping modCount.
		if (count == 0) {
			return;
		}

		fillEmpty(buckets);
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
	 * @param key The key to locate in the <see cref="T:CffOperatorTable"/>.
	 * @return <b>true</b> if the <see cref="T:CffOperatorTable"/> contains
	 * an element with the specified key; otherwise, <b>false</b>.
	 */
	public boolean containsKey(int key) {
		return findIndex(key) >= 0;
	}

	/**
	 * Determines whether the dictionary contains the specified value.
	 * @param value The value to locate in the <see cref="T:CffOperatorTable"/>.
	 * @return <b>true</b> if the <see cref="T:CffOperatorTable"/>
	 * contains an element with the specified value; otherwise,
	 * <b>false</b>.
	 */
	public boolean containsValue(int value) {
		for (int i = 0; i < this.count; i++) {
			// Skips free slots, which carry hash -1.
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
	public IntEntryCursor cursor() {
		return new IntEntryCursor(this);
	}

	private int findIndex(int key) {
		if (buckets != null) {
			int hash = hash(key);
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
		values = new int[size];
		freeHead = -1;
	}

	/**
	 * Overwriting an existing key also bumps modCount, which invalidates open cursors.
	 */
	private void insert(int key, int value, boolean throwIfExists) {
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
		// Free slots are reused first. grow() only runs when all count slots are live.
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
		next[index] = buckets[bucket];
		keys[index] = key;
		values[index] = value;
		buckets[bucket] = index;
		++modCount;
	}

	/**
	 * Every slot below count is live here. Entries keep their slot numbers and are rebucketed by
	 * stored hash modulo the new prime size.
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
		int[] values2 = new int[size];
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
			// last holds the predecessor link, so the match can be spliced out of the chain.
			for (int i = buckets[bucket]; i >= 0; last = i, i = next[i]) {
				if (hashes[i] == hash && keysEqual(keys[i], key)) {
					if (last < 0) {
						buckets[bucket] = next[i];
					}
					else {
						next[last] = next[i];
					}

					// Marks the slot free and pushes it onto the free list.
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
		// Clearing the sign bit keeps hashes non-negative, so -1 stays unambiguous as the free
		// mark and % never yields a negative bucket.
		return Integer.hashCode(key) & 0x7fffffff;
	}

	private boolean keysEqual(int x, int y) {
		return x == y;
	}

	private static boolean valuesEqual(int x, int y) {
		return x == y;
	}

	private static int missingValue() {
		return Integer.MIN_VALUE;
	}

	/**
	 * Returns whether the specified value is the same as no value.
	 * @param value The value to test.
	 * @return <b>true</b> if the specified value is the same as the default value; otherwise,
	 * <b>false</b>.
	 */
	public static boolean isMissingValue(int value) {
		return valuesEqual(value, missingValue);
	}

	/**
	 * Gets the number of elements in the dictionary.
	 * @return The number of elements in the dictionary.
	 */
	public int count() {
		return count - freeCount;
	}

	/**
	 * Gets the value with the specified key.
	 */
	public int get(int key) {
		int index = findIndex(key);
		return (index >= 0) ? values[index] : missingValue;
	}

	public void put(int key, int value) {
		insert(key, value, false);
	}

	/**
	 * Represents a cursor to iterate over the contents of the dictionary.
	 */
	public class IntEntryCursor {
		private CffOperatorTable map;
		private int version;
		private int index;

		IntEntryCursor(CffOperatorTable map) {
			this.map = map;
			// Any change to the table after this point makes moveNext throw.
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

			// Resetting to -1 makes key() and value() throw after the end. A later moveNext
			// rescans from slot 0.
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
		public int value() {
			checkCurrent();
			return map.values[index];
		}
	}
}
