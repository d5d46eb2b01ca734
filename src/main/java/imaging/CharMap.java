package imaging;

/**
 * Provides a hash table based dictionary of integer keys and char values.
 */
public class CharMap {
	/**
	 * Same slot layout as CffOperatorTable, with char values. There is no remove, so freeCount
	 * stays 0.
	 */
	private int[] buckets;
	private int[] hashes;
	private int[] next;
	private int[] keys;
	private char[] values;
	private int count;
	private int modCount;
	private int freeHead;
	private int freeCount;
	private static char missingValue = missingValue();

	public CharMap() {
		this(0);
	}

	public CharMap(int capacity) {
		Checks.checkNonNegative(capacity, "capacity");

		if (capacity > 0) {
			allocate(capacity);
		}
	}

	private void fillEmpty(int[] ints) {
		int len = ints.length;
		for (int i = 0; i < len; i++) {
			ints[i] = -1;
		}
	}

	private int findIndex(int key) {
		if (buckets != null) {
			int hash = hash(key);
			for (int i = buckets[hash % buckets.length]; i >= 0; i = next[i]) {
				// Comparing the stored hash first avoids the key comparison for most non-matching
				// entries in the chain.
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
		values = new char[size];
		freeHead = -1;
	}

	/**
	 * With throwIfExists false, as put() uses, an existing key has its value replaced.
	 */
	private void insert(int key, char value, boolean throwIfExists) {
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
	 * Runs only when count equals the capacity. All slots are rebucketed by stored hash modulo the
	 * new prime size.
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
		char[] values2 = new char[size];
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

	private int hash(int key) {
		// Masking the sign bit keeps hashes and bucket indexes non-negative.
		return Integer.hashCode(key) & 0x7fffffff;
	}

	private boolean keysEqual(int x, int y) {
		return x == y;
	}

	private static boolean valuesEqual(char x, char y) {
		return x == y;
	}

	private static char missingValue() {
		return '\uffff';
	}

	/**
	 * Returns whether the specified value is the same as no value.
	 * @param value The value to test.
	 * @return <b>true</b> if the specified value is the same as the default value; otherwise,
	 * <b>false</b>.
	 */
	public static boolean isMissingValue(char value) {
		return valuesEqual(value, missingValue);
	}

	/**
	 * Gets the value with the specified key.
	 */
	public char get(int key) {
		int index = findIndex(key);
		return (index >= 0) ? values[index] : missingValue;
	}

	public void put(int key, char value) {
		insert(key, value, false);
	}

	/**
	 * The value stored for the key, or Integer.MIN_VALUE when the key is absent.
	 */
	public int toCode(int key) {
		int index = findIndex(key);
		return (index >= 0) ? values[index] : Integer.MIN_VALUE;
	}

	/**
	 * The key under which the value is stored, or Integer.MIN_VALUE when no key holds it.
	 */
	public int toUnicode(int value) {
		for (int i = 0; i < count; i++) {
			if (values[i] == value) {
				return keys[i];
			}
		}
		return Integer.MIN_VALUE;
	}
}
