package imaging;

import java.util.Arrays;

/**
 * A growable list of packed values (points packed into longs), stored in one long array.
 */
public class PointList {
	private long[] items;
	private int count;

	public PointList() {
		// Starts empty. The first add grows the array to 4.
		this(0);
	}

	public PointList(int capacity) {
		this.items = new long[capacity];
	}

	public PointList(PointList other) {
		// Trimmed to the other list's size, so capacity equals count.
		this.items = Arrays.copyOf(other.items, other.count);
		this.count = other.count;
	}

	/**
	 * A list holding a copy of the packed values.
	 */
	public PointList(long[] values) {
		// A copy: later edits to values do not reach the list.
		this.items = Arrays.copyOf(values, values.length);
		this.count = values.length;
	}

	public int size() {
		return count;
	}

	public long get(int index) {
		checkIndex(index);
		// Checked against count, not capacity, so slots past the end are not readable.
		return items[index];
	}

	public void set(int index, long value) {
		checkIndex(index);
		items[index] = value;
	}

	public void add(long value) {
		ensureCapacity(count + 1);
		items[count++] = value;
	}

	public void insert(int index, long value) {
		if (index < 0 || index > count)
			throw new IndexOutOfBoundsException("index");
		ensureCapacity(count + 1);
		// Shifts the tail right by one. index == count appends.
		System.arraycopy(items, index, items, index + 1, count - index);
		items[index] = value;
		count++;
	}

	public void addAll(PointList other) {
		ensureCapacity(count + other.count);
		System.arraycopy(other.items, 0, items, count, other.count);
		count += other.count;
	}

	public void removeAt(int index) {
		checkIndex(index);
		// Shifts the tail left over the removed slot. The last slot keeps a stale value.
		System.arraycopy(items, index + 1, items, index, count - index - 1);
		count--;
	}

	/**
	 * Removes removeCount values starting at length, so the list keeps its first length values
	 * and whatever followed the removed range.
	 */
	public void setLength(int length, int removeCount) {
		if (length < 0 || removeCount < 0 || length + removeCount > count)
			throw new IndexOutOfBoundsException("length");
		// For example, count 10 and setLength(3, 2) keep 0..2 and 5..9, leaving count 8.
		System.arraycopy(items, length + removeCount, items, length, count - length - removeCount);
		count -= removeCount;
	}

	public void clear() {
		// Capacity and old values stay in the array.
		count = 0;
	}

	public void reverse() {
		for (int i = 0, j = count - 1; i < j; i++, j--) {
			long t = items[i];
			items[i] = items[j];
			items[j] = t;
		}
	}

	public int getCapacity() {
		return items.length;
	}

	public void setCapacity(int capacity) {
		if (capacity < count)
			throw new IllegalArgumentException("capacity");
		// Can shrink the array down to count, but not below it.
		items = Arrays.copyOf(items, capacity);
	}

	public void copyTo(long[] target, int offset) {
		// target needs room for count values from offset, or arraycopy throws.
		System.arraycopy(items, 0, target, offset, count);
	}

	/**
	 * A new list holding the values from fromIndex up to, not including, toIndex.
	 */
	public PointList subList(int fromIndex, int toIndex) {
		if (fromIndex < 0 || toIndex > count || fromIndex > toIndex)
			throw new IndexOutOfBoundsException("index");
		PointList result = new PointList(toIndex - fromIndex);
		System.arraycopy(items, fromIndex, result.items, 0, toIndex - fromIndex);
		result.count = toIndex - fromIndex;
		return result;
	}

	public long[] toArray() {
		return Arrays.copyOf(items, count);
	}

	private void ensureCapacity(int needed) {
		if (needed > items.length)
			items = Arrays.copyOf(items, Math.max(needed, Math.max(4, items.length * 2)));
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException("index");
	}
}
