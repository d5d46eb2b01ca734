/*
 * Defines text wrap types as int constants 0 to 5 with name conversion helpers; toName and
 * fromName invert each other for all six.
 */
package com.zaldavan.style;

public final class WrapType
{
	private WrapType()
	{
		// No default constructor for static pseudo-enum
	}

	public static String toName(int value)
	{
		switch (value)
		{
			case 0: return "INLINE";
			case 1: return "TOP_BOTTOM";
			case 2: return "SQUARE";
			case 3: return "NONE";
			case 4: return "TIGHT";
			case 5: return "THROUGH";
			default: return "Unknown WrapType value.";
		}
	}

	public static int fromName(String name)
	{
		if ("NONE".equals(name))
			return 3;
		if ("INLINE".equals(name))
			return 0;
		if ("TOP_BOTTOM".equals(name))
			return 1;
		if ("SQUARE".equals(name))
			return 2;
		if ("TIGHT".equals(name))
			return 4;
		if ("THROUGH".equals(name))
			return 5;
		throw new IllegalArgumentException("Unknown WrapType name.");
	}

	/**
	 * Lists NONE (3) first, matching the order in fromName and in the declarations, so the array
	 * is not in numeric order.
	 */
	public static int[] allValues()
	{
		return new int[]
		{
			3,
			0,
			1,
			2,
			4,
			5
		};
	}

	public static final int NONE = 3;
	public static final int INLINE = 0;
	public static final int TOP_BOTTOM = 1;
	public static final int SQUARE = 2;
	public static final int TIGHT = 4;
	public static final int THROUGH = 5;
	/**
	 * Equals the number of constants, six, and is one more than the largest value, five.
	 */
	public static final int COUNT = 6;
}
