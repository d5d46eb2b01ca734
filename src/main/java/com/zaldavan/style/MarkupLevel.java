/*
 * Holds the markup level codes 0 to 4 and converts between codes and names. There is no alias, so
 * each value has exactly one name.
 */
package com.zaldavan.style;

public final class MarkupLevel
{
	private MarkupLevel() {}

	/**
	 * The markup level is unknown. 
	 */
	public static final int UNKNOWN = 0;
	
	/**
	 * Inline level. 
	 */
	public static final int INLINE = 1;
	
	/**
	 * Block level. 
	 */
	public static final int BLOCK = 2;
	
	/**
	 * Row level. 
	 */
	public static final int ROW = 3;
	
	/**
	 * Cell level. 
	 */
	public static final int CELL = 4;

	/**
	 * Number of values.
	 */
	public static final int length = 5;

	/**
	 * Values outside 0 to 4 return the unknown-value text and do not throw.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case UNKNOWN:
				return "UNKNOWN"; 
			case INLINE:
				return "INLINE"; 
			case BLOCK:
				return "BLOCK"; 
			case ROW:
				return "ROW"; 
			case CELL:
				return "CELL";
			default:
				return "Unknown MarkupLevel value.";
		}
	}
	/**
	 * Names match case-sensitively with String.equals. Anything else, including null, throws.
	 */
	public static int fromName(String name)
	{
		if ("UNKNOWN".equals(name))
			return UNKNOWN;
		if ("INLINE".equals(name))
			return INLINE;
		if ("BLOCK".equals(name))
			return BLOCK;
		if ("ROW".equals(name))
			return ROW;
		if ("CELL".equals(name))
			return CELL;

		throw new IllegalArgumentException("Unknown MarkupLevel name.");
	}
	/**
	 * Listed in ascending order, so values()[i] equals i for each index from 0 to 4.
	 */
	public static int[] values()
	{
		return new int[] {
			UNKNOWN,
			INLINE,
			BLOCK,
			ROW,
			CELL
		};
	}
}
