package imaging;

/**
 * Helpers for byte, int and string arrays.
 */
public final class Intent {

	public static final byte[] EMPTY_BYTES = new byte[0];

	private Intent() {
	}

	public static boolean hasData(byte[] data) {
		return data != null && data.length > 0;
	}

	public static boolean hasItems(Object[] items) {
		return items != null && items.length > 0;
	}

	public static boolean contains(Object[] items, Object item) {
		// items must not be null; a null item matches null elements.
		for (Object each : items) {
			if (ObjectUtils.equalsNullSafe(each, item))
				return true;
		}
		return false;
	}

	/**
	 * Returns the index of item among count elements starting at index, or -1.
	 */
	public static int indexOf(int[] items, int index, int count, int item) {
		// index + count must not pass the end of the array, or this throws.
		for (int i = index; i < index + count; i++) {
			if (items[i] == item)
				return i;
		}
		return -1;
	}

	/**
	 * Compares the first length bytes of both arrays.
	 */
	public static boolean bytesEqual(byte[] first, byte[] second, int length) {
		// Arrays shorter than length compare unequal rather than throwing.
		if (first.length < length || second.length < length)
			return false;
		for (int i = 0; i < length; i++) {
			if (first[i] != second[i])
				return false;
		}
		return true;
	}

	public static String concat(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// Null parts are skipped; an empty array gives an empty string.
			if (part != null)
				sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Writes the bytes as dash-separated pairs of hex digits, e.g. "0A-FF".
	 */
	public static String toHexString(byte[] data, int offset, int length) {
		// Three characters per byte, which leaves one to spare because the last byte has no dash.
		StringBuilder sb = new StringBuilder(length * 3);
		for (int i = offset; i < offset + length; i++) {
			if (i > offset)
				sb.append('-');
			// The mask drops the sign extension of the shift, so bytes over 0x7F still give digits
			// 8 to F.
			sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 15, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(data[i] & 15, 16)));
		}
		return sb.toString();
	}

	public static String bytesToString(byte[] data) {
		// Null gives an empty string, as an empty array does.
		return data == null ? "" : toHexString(data, 0, data.length);
	}
}
