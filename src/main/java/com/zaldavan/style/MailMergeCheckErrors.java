/*
 * Holds the integer codes for the error-check modes and converts between codes and names. DEFAULT
 * is the same value as PAUSE_ON_ERROR (2), so fromName("DEFAULT") returns 2.
 */
package com.zaldavan.style;

public final class MailMergeCheckErrors
{
	private MailMergeCheckErrors() {}

	public static final int SIMULATE = 1;
	
	/**
	 * Pause on each error. 
	 */
	public static final int PAUSE_ON_ERROR = 2;
	
	/**
	 * Collect all errors. 
	 */
	public static final int COLLECT_ERRORS = 3;
	
	public static final int DEFAULT = PAUSE_ON_ERROR;

	/**
	 * Number of values.
	 */
	public static final int length = 4;

	public static String toName(int value)
	{
		switch (value)
		{
			// 2 | 2 is 2, so this single label covers both the PAUSE_ON_ERROR and DEFAULT names.
			case PAUSE_ON_ERROR | DEFAULT:
				return "PAUSE_ON_ERROR | DEFAULT"; 
			case COLLECT_ERRORS:
				return "COLLECT_ERRORS"; 
			case SIMULATE:
				return "SIMULATE";
			default:
				return "Unknown MailMergeCheckErrors value.";
		}
	}
	public static int fromName(String name)
	{
		if ("PAUSE_ON_ERROR".equals(name))
			return PAUSE_ON_ERROR;
		if ("COLLECT_ERRORS".equals(name))
			return COLLECT_ERRORS;
		if ("SIMULATE".equals(name))
			return SIMULATE;
		if ("DEFAULT".equals(name))
			return DEFAULT;

		throw new IllegalArgumentException("Unknown MailMergeCheckErrors name.");
	}
	/**
	 * Lists DEFAULT separately, so 2 appears twice. length (4) counts entries, not distinct
	 * values.
	 */
	public static int[] values()
	{
		return new int[] {
			SIMULATE,
			PAUSE_ON_ERROR,
			COLLECT_ERRORS,
			DEFAULT
		};
	}
}
