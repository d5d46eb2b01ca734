package com.zaldavan.style;

/**
 * Wrap side.
 */
public final class WrapSide
{
	private WrapSide()
	{
		// No default constructor for static pseudo-enum
	}

	/**
	 * BOTH and DEFAULT share 0, so the name for 0 lists both.
	 */
	public static String toName(int flags)
	{
		switch (flags)
		{
			case 0: return "BOTH | DEFAULT";
			case 1: return "LEFT";
			case 2: return "RIGHT";
			case 3: return "LARGEST";
			default: return "Unknown WrapSide value.";
		}
	}

	public static int fromName(String name)
	{
		if ("BOTH".equals(name))
			return 0;
		if ("LEFT".equals(name))
			return 1;
		if ("RIGHT".equals(name))
			return 2;
		if ("LARGEST".equals(name))
			return 3;
		if ("DEFAULT".equals(name))
			return 0;
		throw new IllegalArgumentException("Unknown WrapSide name.");
	}

	/**
	 * 0 appears twice because DEFAULT aliases BOTH; COUNT counts names, not distinct values.
	 */
	public static int[] allValues()
	{
		return new int[]
		{
			0,
			1,
			2,
			3,
			0
		};
	}

	/** The text wraps on both sides of the object. */
	public static final int BOTH = 0;
	/** The text wraps on the left side of the object. */
	public static final int LEFT = 1;
	/** The text wraps on the right side of the object. */
	public static final int RIGHT = 2;
	/** The text wraps on the largest side of the page. */
	public static final int LARGEST = 3;
	/** Default value for current node. */
	public static final int DEFAULT = 0;
	public static final int COUNT = 5;
}
