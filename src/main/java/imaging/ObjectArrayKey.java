package imaging;

/**
 * Represents object that
 * performs hashtable lookups
 * using sequence of values as key.
 */
class ObjectArrayKey {
	/**
	 * The array is handed out by getValues and filled there; changing it while the key sits in a
	 * map breaks lookups.
	 */
	private Object[] values;
	
	/**
	 * Creates an object that
	 * performs hashtable lookups.
	 * @param size Count of values to hold.
	 */
	ObjectArrayKey(int size) {
		values = new Object[size];
	}
	
	@Override
	public boolean equals(Object obj) {
		ObjectArrayKey arr = Cast.cast(obj, ObjectArrayKey.class);
		if (arr == null) {
			return false;
		}
		
		// Keys of different length never match, even when one array is a prefix of the other.
		if (arr.values.length != values.length) {
			return false;
		}
		
		for (int i = 0; i < values.length; i++) {
			if (!ObjectUtils.equalsNullSafe(arr.values[i], values[i])) {
				return false;
			}
		}
		return true;		
	}
	
	@Override
	public int hashCode() {
		int result = 0;
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			// Combines element hashes like List.hashCode; null elements count as 0, matching the
			// null-safe equality.
			result = 31 * result + ((v != null) ? v.hashCode() : 0);
		}
		return result;
	}

	/**
	 * Gets list of values to use in key.
	 */
	Object[] getValues() {
		return values;
	}
}
