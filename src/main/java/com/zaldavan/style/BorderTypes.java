/*
 * Int constants for border types, with conversions between each value and its name and a method
 * that lists the values.
 */
package com.zaldavan.style;

 public final class BorderTypes
{
	public static final int NONE = -1;
	public static final int BOTTOM = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int HORIZONTAL = 4;
	public static final int VERTICAL = 5;
	public static final int DIAGONAL_DOWN = 6;
	public static final int DIAGONAL_UP = 7;
	/**
	 * RESERVED is not handled by borderTypeName, borderTypeValue or allBorderTypes, so
	 * borderTypeName(9) returns the unknown-value text and borderTypeValue("RESERVED") throws.
	 */
	public static final int RESERVED = 9;
	
	private BorderTypes()
	{
	}

	public static String borderTypeName(int value)
	{
		switch (value)
		{
			case NONE: return "NONE";
			case BOTTOM: return "BOTTOM";
			case LEFT: return "LEFT";
			case RIGHT: return "RIGHT";
			case TOP: return "TOP";
			case HORIZONTAL: return "HORIZONTAL";
			case VERTICAL: return "VERTICAL";
			case DIAGONAL_DOWN: return "DIAGONAL_DOWN";
			case DIAGONAL_UP: return "DIAGONAL_UP";
		}
		// Unmatched values, such as 8, return this message in place of a name instead of throwing.
		return "Unknown BorderType value.";
	}
	
	public static int borderTypeValue(String name)
	{
		if ("NONE".equals(name)) return NONE;
		if ("BOTTOM".equals(name)) return BOTTOM;
		if ("LEFT".equals(name)) return LEFT;
		if ("RIGHT".equals(name)) return RIGHT;
		if ("TOP".equals(name)) return TOP;
		if ("HORIZONTAL".equals(name)) return HORIZONTAL;
		if ("VERTICAL".equals(name)) return VERTICAL;
		if ("DIAGONAL_DOWN".equals(name)) return DIAGONAL_DOWN;
		if ("DIAGONAL_UP".equals(name)) return DIAGONAL_UP;
		
		// A null or unrecognised name reaches this exception, and matching is case-sensitive, so
		// "left" throws.
		throw new IllegalArgumentException("Unknown BorderType name.");
	}

	public static int[] allBorderTypes()
	{
		// A new nine-element array is built on each call, so a caller can change it without
		// affecting later calls.
		return new int[] {NONE, BOTTOM, LEFT, RIGHT, TOP, HORIZONTAL, VERTICAL, DIAGONAL_DOWN, DIAGONAL_UP};
	}
}
