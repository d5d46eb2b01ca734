package com.zaldavan.style;

/**
	Specifies a family to which the font belongs.
	<<enum>>
*/
public final class FontFamily2
{
	///// Constructor
	private FontFamily2() {  }
	/**
		An unknown or don't care font
	*/
	public static final int AUTO = 0;
	
	/**
		A font with variable stroke width, with serifs
	*/
	public static final int ROMAN = 1;
	
	/**
		A font with variable stroke width, without serifs
	*/
	public static final int SWISS = 2;
	
	/**
		A font with constant stroke width
	*/
	public static final int MODERN = 3;
	
	/**
		A font that looks like handwriting
	*/
	public static final int SCRIPT = 4;
	
	/**
		Novelty fonts
	*/
	public static final int DECORATIVE = 5;
	
	/**
		No family setting
	*/
	public static final int NOT_SET = 6;
	
	/**
	 * Returns the name of the given value, or a fallback text for an unknown value.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case AUTO:
				return "AUTO";
			case ROMAN:
				return "ROMAN";
			case SWISS:
				return "SWISS";
			case MODERN:
				return "MODERN";
			case SCRIPT:
				return "SCRIPT";
			case DECORATIVE:
				return "DECORATIVE";
			case NOT_SET:
				return "NOT_SET";
		}
		
		// An unknown value returns this text instead of throwing.
		return "Unknown FontFamily value.";
	}
	
	public static int fromName(String name)
	{
		if ("AUTO".equals(name))
			return AUTO;
		if ("ROMAN".equals(name))
			return ROMAN;
		if ("SWISS".equals(name))
			return SWISS;
		if ("MODERN".equals(name))
			return MODERN;
		if ("SCRIPT".equals(name))
			return SCRIPT;
		if ("DECORATIVE".equals(name))
			return DECORATIVE;
		if ("NOT_SET".equals(name))
			return NOT_SET;
		
		throw new IllegalArgumentException("Unknown FontFamily name.");
	}
	
	public static int[] values()
	{
		return new int[]
		{
			AUTO,
			ROMAN,
			SWISS,
			MODERN,
			SCRIPT,
			DECORATIVE,
			NOT_SET,
		};
	}
}
