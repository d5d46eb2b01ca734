/*
 * Holds int constants for shape flip directions: HORIZONTAL and VERTICAL are single bits, and BOTH
 * is their union, 3. toName and fromName convert one value or name, while toNames splits a bit
 * mask into names and fromNames ORs names back into a mask.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

/**
	Specifies the direction of shape flipping.
	<<enum>>
*/
public final class FlipOrientation
{
	///// Constructor
	private FlipOrientation() {  }
	
	/**
		No flipping
	*/
	public static final int NONE = 0;
	
	/**
		Flip horizontally
	*/
	public static final int HORIZONTAL = 0x01;
	
	/**
		Flip vertically
	*/
	public static final int VERTICAL = 0x02;
	
	/**
		Flip horizontally and vertically
	*/
	public static final int BOTH = NONE | HORIZONTAL | VERTICAL;
	
	/**
	 * UNKNOWN (4) is not in values() and matches no name, so toName(4) returns the fallback text
	 * and fromName cannot produce it.
	 */
	public static final int UNKNOWN = 4;
	
	public static String toName(int value)
	{
		switch (value)
		{
			case NONE:
				return "NONE";
			case HORIZONTAL:
				return "HORIZONTAL";
			case VERTICAL:
				return "VERTICAL";
			case BOTH:
				return "BOTH";
		}
		
		return "Unknown FlipOrientation value.";
	}
	
	public static Set<String> toNames(int value)
	{
		Set<String> names = new HashSet<String>();
		// Zero has no bits, so NONE is added only for an exact 0.
		if (value == NONE)
			names.add("NONE");
		if ((HORIZONTAL & value) == HORIZONTAL)
			names.add("HORIZONTAL");
		if ((VERTICAL & value) == VERTICAL)
			names.add("VERTICAL");
		// For 3, the result holds HORIZONTAL, VERTICAL and BOTH together.
		if ((BOTH & value) == BOTH)
			names.add("BOTH");
		
		return names;
	}
	
	public static int fromName(String name)
	{
		if ("NONE".equals(name))
			return NONE;
		if ("HORIZONTAL".equals(name))
			return HORIZONTAL;
		if ("VERTICAL".equals(name))
			return VERTICAL;
		if ("BOTH".equals(name))
			return BOTH;
		
		throw new IllegalArgumentException("Unknown FlipOrientation name.");
	}
	
	/**
	 * An empty set gives 0 (NONE), and any unrecognised name throws from fromName. Example:
	 * {"HORIZONTAL", "BOTH"} gives 1 | 3 = 3.
	 */
	public static int fromNames(Set<String> names)
	{
		int value = 0;
		for (String name : names)
			value = value | fromName(name);
		
		return value;
	}
	
	public static int[] values()
	{
		return new int[]
		{
			NONE,
			HORIZONTAL,
			VERTICAL,
			BOTH,
		};
	}
}
