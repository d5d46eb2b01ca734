package com.zaldavan.style;

/**
 * Defines the join style constants.
 */
public final class JoinStyle
{
	/**
	 * Indicates the beveled join style.
	 */
	public static final int BEVEL = 0;
	
	/**
	 * Indicates the mitered join style.
	 */
	public static final int MITER = 1;
	
	/**
	 * Indicates the rounded join style.
	 */
	public static final int ROUND = 2;
	
	/**
	 * UNSET has no name: joinStyleName reports it as unknown, joinStyleValue cannot return it, and
	 * values() leaves it out.
	 */
	public static final int UNSET = 3;
	
	private JoinStyle()
	{
	}
	
	/**
	 * Converts an instance of the integer constants defined in this class to a string name.
	 * @param value An instance of the integer constants defined in this class.
	 * @return The name of the constant.
	 */
	public static String joinStyleName(int value)
	{
		switch (value)
		{
			case ROUND:
				return "ROUND"; //$NON-NLS-1$
			
			case MITER:
				return "MITER"; //$NON-NLS-1$
			
			case BEVEL:
				return "BEVEL"; //$NON-NLS-1$
			
			default:
				// Unknown values return a message rather than throwing, unlike joinStyleValue,
				// which throws on an unknown name.
				return "Unknown JoinStyle value."; //$NON-NLS-1$
		}
	}
	
	/**
	 * Converts a string name of a constant to an integer enumeration value.
	 * @param name A string name of a constant.
	 * @return An integer enumeration value corresponding to the name.
	 */
	public static int joinStyleValue(String name)
	{
		if ("ROUND".equals(name)) //$NON-NLS-1$
		{
			return ROUND;
		}
		if ("MITER".equals(name)) //$NON-NLS-1$
		{
			return MITER;
		}
		if ("BEVEL".equals(name)) //$NON-NLS-1$
		{
			return BEVEL;
		}
		throw new IllegalArgumentException("Unknown JoinStyle name."); //$NON-NLS-1$
	}
	
	/**
	 * Returns all of the possible enumeration constants defined in this class.
	 * @return All of the possible enumeration constants defined in this class.
	 */
	public static int[] values()
	{
		// Only the three named styles; UNSET is left out.
		return new int[] { BEVEL, MITER, ROUND };
	}
}
