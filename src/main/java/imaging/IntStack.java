package imaging;

/**
 * Represents a variable size last-in-first-out (LIFO) collection of instances of the Int32 type.
 */
public class IntStack {
	private int[] items = IntStack.EMPTY;
	private int size;
	private static int[] EMPTY = new int[0];
	private static int defaultValue;

	private void checkNotEmpty() {
		if (size == 0) {
			throw new IllegalStateException("The stack is empty.");
		}
	}

	/**
	 * Removes all objects from the stack.
	 */
	public void clear() {
		java.util.Arrays.fill(items, 0, size, 0);
		size = 0;
	}

	/**
	 * Returns the object at the top of the stack.
	 * @return The object at the top of the stack.
	 * @exception IllegalStateException The stack is empty.
	 */
	public int peek() {
		checkNotEmpty();
		return items[size - 1];
	}

	/**
	 * Removes and returns the object at the top of the stack.
	 * @return The object removed from the top of the stack.
	 * @exception IllegalStateException The stack is empty.
	 */
	public int pop() {
		checkNotEmpty();
		int result = items[--size];
		// Zeroes the vacated slot, so slots at or above size always hold 0.
		items[size] = defaultValue;
		return result;
	}

	/**
	 * Inserts an object at the top of the stack.
	 * @param item The object to push onto the stack.
	 */
	public void push(int item) {
		if (size == items.length) {
			// Capacity goes 0, 4, 8, 16, and so on, doubling after the first allocation.
			int[] array = new int[(items.length == 0) ? 4 : items.length * 2];
			System.arraycopy(items, 0, array, 0, size);
			items = array;
		}
		items[size++] = item;
	}

	/**
	 * Gets the number of elements contained in the stack.
	 * @return The number of elements contained in the stack.
	 */
	public int size() {
		return size;
	}
}
