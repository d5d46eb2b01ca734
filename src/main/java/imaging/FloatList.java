package imaging;

/**
 * A growable list of float values accessed by index; the float counterpart of ContourEndPoints.
 */
public class FloatList {
	/**
	 * Shared by every list from the no-argument constructor; the first add replaces it.
	 */
	private static float[] EMPTY = new float[0];
	private float[] items;
	private int size;

	public FloatList() {
		items = EMPTY;
	}

	public FloatList(int capacity) {
		Checks.checkNonNegative(capacity, "capacity");
		items = new float[capacity];
	}

	public static FloatList create() {
		// Starts with room for 16 elements before the first resize.
		return new FloatList(16);
	}

	public int size() {
		return size;
	}

	public float get(int index) {
		// Only the first size slots are valid, even when the array is longer.
		Checks.checkRange(index, 0, size - 1, "index");
		return items[index];
	}

	public void add(float item) {
		ensureCapacityFor(size + 1);
		items[size++] = item;
	}

	/**
	 * Inserts item at index, which may be size to add at the end.
	 */
	public void insert(int index, float item) {
		Checks.checkRange(index, 0, size, "index");
		ensureCapacityFor(size + 1);
		// Shifts the tail right by one; nothing moves when index equals size.
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = item;
		size++;
	}

	public void removeAt(int index) {
		Checks.checkRange(index, 0, size - 1, "index");
		size--;
		System.arraycopy(items, index + 1, items, index, size - index);
		// Clears the slot left free at the end.
		items[size] = 0.0F;
	}

	private void ensureCapacityFor(int minCapacity) {
		if (items.length >= minCapacity) {
			return;
		}
		// Doubles from 4 when empty: 4, 8, 16. A larger minCapacity wins.
		int capacity = (items.length == 0) ? 4 : items.length * 2;
		float[] grown = new float[Math.max(capacity, minCapacity)];
		System.arraycopy(items, 0, grown, 0, size);
		items = grown;
	}
}
