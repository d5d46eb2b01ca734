/*
 * Holds the integer codes for merge destinations and converts between codes and names. DEFAULT is
 * the same value as NEW_DOCUMENT (0).
 */
package com.zaldavan.style;

public final class MailMergeDestination
{
	private MailMergeDestination() {}

	/**
	 * Merge to a new document. 
	 */
	public static final int NEW_DOCUMENT = 0;
	
	/**
	 * Merge to the printer. 
	 */
	public static final int PRINTER = 1;
	
	/**
	 * Merge to email messages. 
	 */
	public static final int EMAIL = 2;
	
	/**
	 * Merge to fax messages. 
	 */
	public static final int FAX = 4;
	
	public static final int DEFAULT = NEW_DOCUMENT;

	/**
	 * Number of values.
	 */
	public static final int length = 5;

	public static String toName(int value)
	{
		switch (value)
		{
			// Both names share the value 0, so this one case returns the combined label.
			case NEW_DOCUMENT:
				return "NEW_DOCUMENT | DEFAULT"; 
			case PRINTER:
				return "PRINTER"; 
			case EMAIL:
				return "EMAIL"; 
			// FAX is 4, not 3, so toName(3) falls through to the unknown-value text.
			case FAX:
				return "FAX";
			default:
				return "Unknown MailMergeDestination value.";
		}
	}

	public static int fromName(String name)
	{
		if ("NEW_DOCUMENT".equals(name))
			return NEW_DOCUMENT;
		if ("PRINTER".equals(name))
			return PRINTER;
		if ("EMAIL".equals(name))
			return EMAIL;
		if ("FAX".equals(name))
			return FAX;
		if ("DEFAULT".equals(name))
			return DEFAULT;

		throw new IllegalArgumentException("Unknown MailMergeDestination name.");
	}

	/**
	 * Five entries with 0 listed twice, matching length.
	 */
	public static int[] values()
	{
		return new int[] {
			NEW_DOCUMENT,
			PRINTER,
			EMAIL,
			FAX,
			DEFAULT
		};
	}
}
