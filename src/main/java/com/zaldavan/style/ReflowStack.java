package com.zaldavan.style;

/**
 * A stack of 2-bit entries packed into a single int.
 */
class ReflowStack
{
	/**
	 * The packed entries, two bits each, with the top of the stack in the lowest bits.
	 */
	private int state;

	/**
	 * Pushes a new digit onto the stack.
	 *
	 * @param digit
	 * 	The digit to add to the stack.
	 */
	void push(int digit)
	{
		// Full when the sign bit is set, i.e. sixteen entries pushed with the oldest non-zero.
		if (0 != (state >> 31))
		{
			throw new IllegalStateException("The stack is full.");
		}

		// Stored as digit plus one so that zero marks an empty slot; only digits 0 to 2 fit, and
		// digit 3 is rejected.
		digit = (digit & 0x03) + 1;
		if (digit > 3)
		{
			throw new IllegalArgumentException(
				"Parameter name: reflowState");
		}

		state <<= 2;
		state |= digit;
	}

	/**
	 * Pops the next digit off the stack.
	 */
	int pop()
	{
		if (0 == state)
		{
			throw new IllegalStateException("The stack is empty.");
		}

		int digit = stateAt(0);
		state >>= 2;

		return digit;
	}

	/**
	 * Indicates whether the stack is not empty and every entry on it
	 * holds the digit 1.
	 */
	boolean isUniform()
	{
		// Compare every stored entry with the stored form of the digit 1.

		int ls = state;
		// 2 is the stored form of digit 1.
		int digit = 2;

		while (0 != (ls))
		{
			if (digit != (ls & 0x03))
			{
				return false;
			}

			ls >>= 2;
		}

		// All entries matched; an empty stack does not count.

		return 0 != state;
	}

	/**
	 * Drops entries from the top until at most size entries remain.
	 */
	void setSize(int size)
	{
		int count = 0;
		for (int ls = state; 0 != ls; ls >>>= 2)
		{
			count++;
		}

		if (size <= 0)
		{
			state = 0;
		}
		else if (count > size)
		{
			state >>>= 2 * (count - size);
		}
	}

	/**
	 * Empties the stack.
	 */
	void clear()
	{
		state = 0;
	}

    /**
     * Returns the digit at the specified position in the stack.
     *
     * @param index The index, 0 being the digit at the top of the stack.
     */
    private int stateAt(int index)
    {
        // Undoes the plus-one stored in push, so an empty slot reads as -1.
        return ((state >> (index * 2)) & 0x03) - 1;
    }
}
