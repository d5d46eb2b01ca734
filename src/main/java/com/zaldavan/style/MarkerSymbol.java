package com.zaldavan.style;

/**
 * Marker symbol kinds numbered 0 to 11. DEFAULT is 0 and NONE is a separate value, 5.
 */
public final class MarkerSymbol
{
	private MarkerSymbol() {}

	/**
	 * The default marker symbol. 
	 */
	public static final int DEFAULT = 0;
	
	/**
	 * A circle marker symbol. 
	 */
	public static final int CIRCLE = 1;
	
	/**
	 * A dash marker symbol.
	 */
	public static final int DASH = 2;
	
	/**
	 * A diamond marker symbol.
	 */
	public static final int DIAMOND = 3;
	
	/**
	 * A dot marker symbol.
	 */
	public static final int DOT = 4;
	
	/**
	 * A none marker symbol.
	 */
	public static final int NONE = 5;
	
	/**
	 * A picture marker symbol.
	 */
	public static final int PICTURE = 6;
	
	/**
	 * A plus marker symbol.
	 */
	public static final int PLUS = 7;
	
	/**
	 * A square marker symbol.
	 */
	public static final int SQUARE = 8;
	/**
	 * A star marker symbol.
	 */
	public static final int STAR = 9;
	
	/**
	 * A triangle marker symbol.
	 */
	public static final int TRIANGLE = 10;
	
	/**
	 * An x marker symbol.
	 */
	public static final int X = 11;

	/**
	 * Number of values.
	 */
	public static final int length = 12;

	/**
	 * Any value outside 0 to 11 gets the unknown text instead of throwing.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case DEFAULT:
				return "DEFAULT"; 
			case CIRCLE:
				return "CIRCLE"; 
			case DASH:
				return "DASH"; 
			case DIAMOND:
				return "DIAMOND"; 
			case DOT:
				return "DOT"; 
			case NONE:
				return "NONE"; 
			case PICTURE:
				return "PICTURE"; 
			case PLUS:
				return "PLUS"; 
			case SQUARE:
				return "SQUARE"; 
			case STAR:
				return "STAR"; 
			case TRIANGLE:
				return "TRIANGLE"; 
			case X:
				return "X";
			default:
				return "Unknown MarkerSymbol value.";
		}
	}
	/**
	 * Matching is exact and case-sensitive. Unknown names throw.
	 */
	public static int fromName(String name)
	{
		if ("DEFAULT".equals(name))
			return DEFAULT;
		if ("CIRCLE".equals(name))
			return CIRCLE;
		if ("DASH".equals(name))
			return DASH;
		if ("DIAMOND".equals(name))
			return DIAMOND;
		if ("DOT".equals(name))
			return DOT;
		if ("NONE".equals(name))
			return NONE;
		if ("PICTURE".equals(name))
			return PICTURE;
		if ("PLUS".equals(name))
			return PLUS;
		if ("SQUARE".equals(name))
			return SQUARE;
		if ("STAR".equals(name))
			return STAR;
		if ("TRIANGLE".equals(name))
			return TRIANGLE;
		if ("X".equals(name))
			return X;

		throw new IllegalArgumentException("Unknown MarkerSymbol name.");
	}
	/**
	 * Values are listed in numeric order, so the index equals the value.
	 */
	public static int[] values()
	{
		return new int[] {
			DEFAULT,
			CIRCLE,
			DASH,
			DIAMOND,
			DOT,
			NONE,
			PICTURE,
			PLUS,
			SQUARE,
			STAR,
			TRIANGLE,
			X
		};
	}
}
