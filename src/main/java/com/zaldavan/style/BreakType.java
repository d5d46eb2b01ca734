/*
 * Names the nine break kinds, codes 0 to 8, and maps each code to its name and back. toName,
 * fromName, values() and the constants below all list the same nine codes, so a new kind must be
 * added to each of them.
 */
package com.zaldavan.style;

public final class BreakType
{
	private BreakType()
	{
	}

	/**
	 * Any code outside 0 to 8 returns the text "Unknown BreakType value." instead of throwing; for
	 * example, toName(9), which is RESERVED, gives that text.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
		case 0:
			return "PARAGRAPH_BREAK";
		case 1:
			return "PAGE_BREAK";
		case 2:
			return "COLUMN_BREAK";
		case 3:
			return "SECTION_BREAK_CONTINUOUS";
		case 4:
			return "SECTION_BREAK_NEW_COLUMN";
		case 5:
			return "SECTION_BREAK_NEW_PAGE";
		case 6:
			return "SECTION_BREAK_EVEN_PAGE";
		case 7:
			return "SECTION_BREAK_ODD_PAGE";
		case 8:
			return "LINE_BREAK";
		default:
			return "Unknown BreakType value.";
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "page_break" or null falls through to the
	 * exception.
	 */
	public static int fromName(String name)
	{
		if ("PARAGRAPH_BREAK".equals(name))
		{
			return 0;
		}
		if ("PAGE_BREAK".equals(name))
		{
			return 1;
		}
		if ("COLUMN_BREAK".equals(name))
		{
			return 2;
		}
		if ("SECTION_BREAK_CONTINUOUS".equals(name))
		{
			return 3;
		}
		if ("SECTION_BREAK_NEW_COLUMN".equals(name))
		{
			return 4;
		}
		if ("SECTION_BREAK_NEW_PAGE".equals(name))
		{
			return 5;
		}
		if ("SECTION_BREAK_EVEN_PAGE".equals(name))
		{
			return 6;
		}
		if ("SECTION_BREAK_ODD_PAGE".equals(name))
		{
			return 7;
		}
		if ("LINE_BREAK".equals(name))
		{
			return 8;
		}
		throw new IllegalArgumentException("Unknown BreakType name.");
	}

	public static int[] values()
	{
		// A new array is built on each call, so a caller may change it without affecting later
		// calls; RESERVED is not included.
		return new int[]
		{
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8
		};
	}

	public static final int PARAGRAPH_BREAK = 0;

	public static final int PAGE_BREAK = 1;

	public static final int COLUMN_BREAK = 2;

	public static final int SECTION_BREAK_CONTINUOUS = 3;

	public static final int SECTION_BREAK_NEW_COLUMN = 4;

	public static final int SECTION_BREAK_NEW_PAGE = 5;

	public static final int SECTION_BREAK_EVEN_PAGE = 6;

	public static final int SECTION_BREAK_ODD_PAGE = 7;

	public static final int LINE_BREAK = 8;

	/**
	 * RESERVED has no name in toName or fromName and is left out of values().
	 */
	public static final int RESERVED = 9;
}
