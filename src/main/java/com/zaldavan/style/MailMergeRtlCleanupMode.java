/*
 * Holds the three codes 0 to 2 for the right-to-left cleanup modes and converts between codes and
 * names. With no DEFAULT alias, values has no duplicates and length equals its entry count.
 */
package com.zaldavan.style;

public final class MailMergeRtlCleanupMode
{
	private MailMergeRtlCleanupMode() {}

	public static final int DONT_REMOVE = 0;
	
	public static final int REMOVE_ALL = 1;

	public static final int REMOVE_FOR_LTR_TEXT = 2;

	/**
	 * Number of values.
	 */
	public static final int length = 3;

	/**
	 * An unknown value returns descriptive text instead of throwing, unlike fromName.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case DONT_REMOVE:
				return "DONT_REMOVE"; 
			case REMOVE_ALL:
				return "REMOVE_ALL"; 
			case REMOVE_FOR_LTR_TEXT:
				return "REMOVE_FOR_LTR_TEXT";
			default:
				return "Unknown MailMergeRtlCleanupMode value.";
		}
	}
	/**
	 * Names match case-sensitively. A null or unlisted name throws IllegalArgumentException.
	 */
	public static int fromName(String name)
	{
		if ("DONT_REMOVE".equals(name))
			return DONT_REMOVE;
		if ("REMOVE_ALL".equals(name))
			return REMOVE_ALL;
		if ("REMOVE_FOR_LTR_TEXT".equals(name))
			return REMOVE_FOR_LTR_TEXT;

		throw new IllegalArgumentException("Unknown MailMergeRtlCleanupMode name.");
	}
	public static int[] values()
	{
		return new int[] {
			DONT_REMOVE,
			REMOVE_ALL,
			REMOVE_FOR_LTR_TEXT
		};
	}
}
