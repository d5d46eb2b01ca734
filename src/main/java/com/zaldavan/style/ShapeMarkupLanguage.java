package com.zaldavan.style;

/**
 * Represents the type of markup language of a shape.
 */
public final class ShapeMarkupLanguage
{
	/**
	 * The type is DrawingML.
	 */
	public final static byte DML = 0;
        
	/**
	 * The type is VML.
	 */
	public final static byte VML = 1;
        
	/**
	 * The type is unknown.
	 */
	public final static int UNKNOWN = 2;

	private ShapeMarkupLanguage()
	{
	}

	/**
	 * Returns the constant's name, or a fixed message for any other value; fromName does not
	 * accept that message back.
	 */
	public static String getName(byte value)
	{
		if (DML == value)
		{
			return "DML";
		}
		if (VML == value)
		{
			return "VML";
		}
		return "Unknown ShapeMarkupLanguage value.";
	}

	/**
	 * Exact, case-sensitive match; null or any other name throws IllegalArgumentException.
	 */
	public static byte fromName(String name)
	{
		if ("DML".equals(name))
		{
			return DML;
		}
		if ("VML".equals(name))
		{
			return VML;
		}
		throw new IllegalArgumentException("Unknown ShapeMarkupLanguage name.");
	}

	/**
	 * Returns values of the ShapeMarkupLanguage enumeration type.
	 */
	public static byte[] values()
	{
		// UNKNOWN is not listed.
		return new byte[]{DML, VML};
	}
}
