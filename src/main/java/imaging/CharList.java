package imaging;

import java.util.Arrays;

/**
 * A list of characters. Internal current capacity may exceed the length.
 */
public class CharList
{
	private char[] chars;
	private int size;

	private static char[] EMPTY = new char[0];

	/**
	 * Creates an instance of the <b>CharList</b> class with default maximal capacity.
	 */
	public CharList()
	{
		this.chars = EMPTY;
	}

	/**
	 * Creates an instance of the <b>CharList</b> class with the specified maximal capacity.
	 * @param capacity the maximal capacity.
	 * @throws IllegalArgumentException if <tt>capacity</tt> is negative.
	 */
	public CharList(int capacity)
	{
		Checks.checkNonNegative(capacity, "capacity");
		this.chars = new char[capacity];
	}

	/**
	 * Appends a character.
	 * @param character the character to append.
	 */
	public void append(char character)
	{
		this.ensureCapacity(this.size + 1);
		this.chars[this.size++] = character;
	}

	private void checkIndex(int index)
	{
		Checks.checkRange(index, 0, this.size - 1, "index");
	}

	private void checkPosition(int index)
	{
		Checks.checkRange(index, 0, this.size, "index");
	}

	private void checkRange(int index, int length)
	{
		Checks.checkNonNegative(index, "index");
		Checks.checkNonNegative(length, "count");
		if (index + length > this.size)
			throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
	}

	private void ensureCapacity(int capacity)
	{
		if (this.chars.length >= capacity)
			return;
		// Growth starts at 4 and then doubles. It jumps straight to the requested capacity if that
		// is larger.
		int newCapacity = (this.chars.length == 0) ? 4 : this.chars.length * 2;
		if (newCapacity < capacity)
			newCapacity = capacity;
		this.setCapacity(newCapacity);
	}

	/**
	 * Inserts a character at a specified position in this list.
	 * @param index the position to insert the character at.
	 * @param character the value to insert.
	 * @throws IllegalArgumentException if <tt>index</tt> is a negative integer.
	 * @throws IllegalArgumentException if <tt>index</tt> is greater than <b>size</b>.
	 */
	public void insert(int index, char character)
	{
		this.checkPosition(index);
		this.ensureCapacity(this.size + 1);
		if (index < this.size)
			System.arraycopy(this.chars, index, this.chars, index + 1, this.size - index);
		this.chars[index] = character;
		this.size++;
	}

	/**
	 * Removes a contiguous range of characters from this list.
	 * @param index the zero-based index specifying the first character to remove.
	 * @param count the number of characters to remove.
	 * @throws IllegalArgumentException if <tt>index</tt> is a negative integer.
	 * @throws IllegalArgumentException if <tt>count</tt> is a negative integer.
	 * @throws IllegalArgumentException if <tt>index + count</tt> sum is greater
	 * than <b>size</b>.
	 */
	public void removeRange(int index, int count)
	{
		this.checkRange(index, count);
		if (count == 0)
			return;
		// size is reduced first, so the count of shifted tail characters is the new size minus
		// index.
		this.size -= count;
		if (index < this.size)
			System.arraycopy(this.chars, index + count, this.chars, index, this.size - index);
		// Clears the now-unused tail of count characters after the shift.
		Arrays.fill(this.chars, this.size, this.size + count, '\0');
	}

	/**
	 * Returns a string representation of this list.
	 * @return a string representation of this list.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < this.size; i++)
		{
			// Characters are separated by single spaces, so "ab" prints as "a b".
			if (i != 0)
				TextBuilders.appendIfNotNull(sb, " ");
			sb.append(this.chars[i]);
		}
		return sb.toString();
	}

	/**
	 * Sets an internal maximal capacity (the actual array length) to the specified value.
	 * @param value the maximal capacity to set.
	 * @throws IllegalArgumentException if <tt>value</tt> is a negative value.
	 * @throws IllegalArgumentException if <tt>value</tt> is less than <b>size</b>.
	 */
	public void setCapacity(int value)
	{
		// Returns before validation when the capacity is unchanged, so even a value below size is
		// accepted then.
		if (value == this.chars.length)
			return;
		Checks.checkNonNegative(value, "value");
		if (value < this.size)
			throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
		if (value > 0)
		{
			char[] chars = new char[value];
			if (this.size > 0)
				System.arraycopy(this.chars, 0, chars, 0, this.size);
			this.chars = chars;
		}
		else
		{
			this.chars = EMPTY;
		}
	}

	/**
	 * The number of characters in this list.
	 */
	public int size()
	{
		return this.size;
	}

	/**
	 * Gets a character at the specified index in this list.
	 * @param index an index of the character to get.
	 * @return the character at the specified index.
	 * @throws IllegalArgumentException if <tt>index</tt> is an invalid.
	 */
	public char charAt(int index)
	{
		this.checkIndex(index);
		return this.chars[index];
	}

	/**
	 * Sets a character with the specified value at the specified index in this list.
	 * @param index an index of the character to set.
	 * @param value the new value of the character.
	 * @throws IllegalArgumentException if <tt>index</tt> is an invalid.
	 */
	public void setCharAt(int index, char value)
	{
		this.checkIndex(index);
		this.chars[index] = value;
	}
}
