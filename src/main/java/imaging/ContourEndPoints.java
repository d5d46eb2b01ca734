package imaging;

/**
 * Represents a list of integers that can be accessed by index.
 */
public class ContourEndPoints {
	/**
	 * Slots at or above size are kept at zero by removeAt, removeRange and clear.
	 */
	private int[] items;
	private int size;

	public int get(int index) {
		checkIndex(index);
		return items[index];
	}

	public void set(int index, int value) {
		checkIndex(index);
		items[index] = value;
	}

	private static int[] EMPTY = new int[0];
	private static int defaultValue;

	public static ContourEndPoints create() {
		// Starts with room for 16 elements before the first resize.
		return new ContourEndPoints(16);
	}

	public ContourEndPoints() {
		items = EMPTY;
	}

	public ContourEndPoints(int capacity) {
		Checks.checkNonNegative(capacity, "capacity");
		items = new int[capacity];
	}

	public ContourEndPoints(int[] array) {
		// readOnly true means the array is copied, so the caller's array is not shared.
		this(array, true);
	}

	/**
	 * Initializes an instance of the ContourEndPoints class that contains the elements of the specified array.
	 * @param array The <see cref="T:T[]"/> whose elements are used by the new ContourEndPoints.
	 * @param readOnly <b>true</b> to copy the array; <b>false</b> to use the array itself as storage.
	 */
	public ContourEndPoints(int[] array, boolean readOnly) {
		Checks.checkNotNull(array, "array");

		size = array.length;
		if (readOnly) {
			items = new int[size];
			System.arraycopy(array, 0, items, 0, array.length);
		}
		else {
			// Shares the caller's array. Later writes through either side are visible to the other
			// until a resize replaces items.
			items = array;
		}
	}

	/**
	 * Adds an object to the end of the ContourEndPoints.
	 * @param item The object to be added to the end of the ContourEndPoints.
	 */
	public void add(int item) {
		ensureCapacityFor(size + 1);
		items[size++] = item;
	}

	/**
	 * Adds the elements of a collection to the end of the ContourEndPoints.
	 * @param list The list whose elements should be added to the end of the ContourEndPoints.
	 */
	public void addAll(ContourEndPoints list) {
		insertAll(size, list);
	}

	/**
	 * Searches for the specified object within the entire ContourEndPoints.
	 * @param item The object to locate in the ContourEndPoints.
	 * @return The zero-based index of the value within the entire ContourEndPoints, if found.
	 */
	public int indexOf(int item) {
		return indexOfRange(0, size, item);
	}

	/**
	 * Searches for the specified object in a range of elements within the ContourEndPoints.
	 * @param index The zero-based starting index of the range of elements to search.
	 * @param count The length of the range of elements to search.
	 * @param item The object to locate in the ContourEndPoints.
	 * @return The zero-based index of the value within the range of elements, if found.
	 * @exception IllegalArgumentException The index and count do not denote a valid range of elements in the ContourEndPoints.
	 */
	public int indexOfRange(int index, int count, int item) {
		checkRange(index, count);
		return Intent.indexOf(items, index, count, item);
	}

	private void checkIndex(int index) {
		// Valid range is 0..size-1. An empty list rejects every index.
		Checks.checkRange(index, 0, size - 1, "index");
	}

	private void checkPositionIndex(int index) {
		// Position indexes also allow size itself, so insertion at the end is accepted.
		Checks.checkRange(index, 0, size, "index");
	}

	private void ensureCapacityFor(int minCapacity) {
		if (items.length >= minCapacity) {
			return;
		}

		// Doubles capacity, starting at 4, but never below what is needed. For example, length 4
		// plus 10 new items needs 14, and 8 is too small, so 14 is used.
		int capacity = (items.length == 0) ? 4 : items.length * 2;
		if (capacity < minCapacity) {
			capacity = minCapacity;
		}

		setCapacity(capacity);
	}

	/**
	 * Searches for the specified object within the ContourEndPoints.
	 * @param item The object to locate in the ContourEndPoints.
	 * @return The zero-based index of the value, if found; otherwise, a negative number.
	 */
	public int indexOfFromStart(int item) {
		return indexOfFrom(item, 0);
	}

	/**
	 * Searches for the specified object within the range of elements in the ContourEndPoints that extends from the specified index to the last element.
	 * @param item The object to locate in the ContourEndPoints.
	 * @param index The zero-based starting index of the search.
	 * @return The zero-based index of the value, if found; otherwise, a negative number.
	 */
	public int indexOfFrom(int item, int index) {
		return lastIndexOfRange(item, index, size - index);
	}

	/**
	 * Searches for the specified object in a range of elements within the ContourEndPoints.
	 * @param item The object to locate in the ContourEndPoints.
	 * @param index The zero-based starting index of the range of elements to search.
	 * @param count The length of the range of elements to search.
	 * @return The zero-based index of the value within the range, if found; otherwise, a negative number.
	 * @exception IllegalArgumentException The index and count do not denote a valid range of elements in the ContourEndPoints.
	 */
	public int lastIndexOfRange(int item, int index, int count) {
		checkRange(index, count);
		for (int i = index; i < index + count; i++)
			if (items[i] == item)
				return i;
		return -1;
	}

	private void checkRange(int index, int count) {
		Checks.checkNonNegative(index, "index");
		Checks.checkNonNegative(count, "count");

		// The range must end at or before size, not at capacity.
		if (index + count > size) {
			throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
		}
	}

	/**
	 * Removes all elements from the ContourEndPoints.
	 */
	public void clear() {
		java.util.Arrays.fill(items, 0, size, 0);
		size = 0;
	}

	/**
	 * Determines whether an element is in the ContourEndPoints.
	 * @param item The object to locate in the ContourEndPoints.
	 * @return <b>true</b> if item is found in the ContourEndPoints; otherwise, <b>false</b>.
	 */
	public boolean contains(int item) {
		// An empty list answers false without searching.
		if (size == 0) {
			return false;
		}
		return indexOfFromStart(item) >= 0;
	}

	/**
	 * Inserts an element into the ContourEndPoints at the specified index.
	 * @param index The zero-based index at which an item should be inserted.
	 * @param item The object to insert.
	 */
	public void insert(int index, int item) {
		checkPositionIndex(index);

		ensureCapacityFor(size + 1);
		if (index < size) {
			// Shifts the tail right by one to open the slot.
			System.arraycopy(items, index, items, index + 1, size - index);
		}
		items[index] = item;
		++size;
	}

	/**
	 * Inserts the elements of a collection into the ContourEndPoints at the specified index.
	 * @param index The zero-based index at which the new elements should be inserted.
	 * @param list The list whose elements should be inserted into the ContourEndPoints.
	 */
	public void insertAll(int index, ContourEndPoints list) {
		Checks.checkNotNull(list, "list");
		insertArray(index, list.items, list.size);
	}

	private void insertArray(int index, int[] array, int count) {
		checkPositionIndex(index);
		if (count == 0) {
			return;
		}

		ensureCapacityFor(size + count);
		if (index < size) {
			// The tail is shifted first to open a gap of count slots.
			System.arraycopy(items, index, items, index + count, size - index);
		}

		// When a list is inserted into itself, its contents were just moved by the shift. The head
		// is copied from before the gap and the old tail from after it. For example, size 3, index
		// 1 and count 3 copy item 0 to slot 1, then slots 4..5 to slots 2..3.
		if (items == array) {
			System.arraycopy(items, 0, items, index, index);
			System.arraycopy(items, index + count, items, index * 2, size - index);
		}
		else {
			System.arraycopy(array, 0, items, index, count);
		}
		size += count;
	}

	/**
	 * Removes the element at the specified index of the ContourEndPoints.
	 * @param index The zero-based index of the element to remove.
	 */
	public void removeAt(int index) {
		checkIndex(index);

		--size;
		if (index < size) {
			System.arraycopy(items, index + 1, items, index, size - index);
		}
		// Zeroes the vacated last slot.
		items[size] = defaultValue;
	}

	/**
	 * Removes a range of elements from the ContourEndPoints.
	 * @param index The zero-based starting index of the range of elements to remove.
	 * @param count The number of elements to remove.
	 * @exception IllegalArgumentException index and count do not denote a valid range of elements in the ContourEndPoints.
	 */
	public void removeRange(int index, int count) {
		checkRange(index, count);

		// An empty range is accepted and changes nothing.
		if (count == 0) {
			return;
		}

		size -= count;
		if (index < size) {
			System.arraycopy(items, index + count, items, index, size - index);
		}

		// Clears the count slots freed at the end.
		java.util.Arrays.fill(items, size, size + count, 0);
	}

	public void zeroAll() {
		zeroRange(0, this.size);
	}

	public void zeroRange(int index, int count) {
		checkRange(index, count);
		java.util.Arrays.fill(items, index, index + count, 0);
	}

	/**
	 * Copies the elements of the ContourEndPoints to a new array.
	 * @return An array containing copies of the elements of the ContourEndPoints.
	 */
	public int[] toArray() {
		int[] array = new int[size];
		System.arraycopy(items, 0, array, 0, size);
		return array;
	}

	/**
	 * Returns a string that represents the current object.
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				TextBuilders.appendIfNotNull(builder, " ");
			}
			builder.append(items[i]);
		}
		return builder.toString();
	}

	/**
	 * Sets the total number of elements the internal data structure can hold without resizing.
	 * @exception IllegalArgumentException The value assigned is less than the current number of elements in the ContourEndPoints.
	 */
	public void setCapacity(int value) {
		// Returns before validation when the capacity is unchanged.
		if (value == items.length) {
			return;
		}
		Checks.checkNonNegative(value, "value");

		// Shrinking below the current size is rejected so that no elements are lost.
		if (value < size) {
			throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
		}

		if (value > 0) {
			int[] items2 = new int[value];
			if (size > 0) {
				System.arraycopy(items, 0, items2, 0, size);
			}
			items = items2;
		}
		else {
			// Capacity 0 shares the static empty array instead of allocating.
			items = EMPTY;
		}
	}

	/**
	 * Gets the number of elements contained in the ContourEndPoints.
	 * @return The number of elements contained in the ContourEndPoints.
	 */
	public int size() {
		return size;
	}
}
