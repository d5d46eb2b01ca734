package imaging;

/**
 * Represents a bi-directional mapping of integers.
 */
public class BiIntMap {
	/**
	 * Both directions use add, so a repeated key or a repeated value throws IllegalStateException.
	 */
	private CffOperatorTable forward = new CffOperatorTable();
	private CffOperatorTable reverse = new CffOperatorTable();

	public void put(int key, int value) {
		// forward is written first. If reverse.add throws on a repeated value, the forward entry
		// remains.
		forward.add(key, value);
		reverse.add(value, key);
	}

	/** Gets forward mapping or default value if none. */
	public int getForwardOrDefault(int key, int defaultValue) {
		return lookupOrDefault(forward, key, defaultValue);
	}

	/** Gets forward mapping, or Integer.MIN_VALUE if none. */
	public int getForward(int key) {
		return lookup(forward, key);
	}

	public int getReverseOrMin(int value) {
		return lookupOrDefault(reverse, value, Integer.MIN_VALUE);
	}

	/** Gets reverse mapping or default value if none. */
	public int getReverseOrDefault(int value, int defaultValue) {
		return lookupOrDefault(reverse, value, defaultValue);
	}

	/** Gets reverse mapping, or Integer.MIN_VALUE if none. */
	public int getReverse(int value) {
		return lookup(reverse, value);
	}

	private static int lookupOrDefault(CffOperatorTable table, int key, int defaultValue) {
		return Fallbacks.orDefaultInt(lookup(table, key), defaultValue);
	}

	/**
	 * Integer.MIN_VALUE means "no mapping" both as input and output. It is also the table's own
	 * missing marker, so it cannot be used as a real key or value.
	 */
	private static int lookup(CffOperatorTable table, int key) {
		if (key == Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		int result = table.get(key);
		return (CffOperatorTable.isMissingValue(result)) ? Integer.MIN_VALUE : result;
	}
}
