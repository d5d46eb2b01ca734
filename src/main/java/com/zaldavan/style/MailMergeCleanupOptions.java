/*
 * Defines the cleanup options as distinct powers of two, so they can be combined with bitwise OR
 * into the mask that MailMerge stores and tests bit by bit. toName names only a single value,
 * toNames splits a mask into names, and fromNames ORs names back into a mask.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class MailMergeCleanupOptions
{
	private MailMergeCleanupOptions() {}

	/**
	 * No cleaning. 
	 */
	public static final int NONE = 0;
	
	public static final int REMOVE_EMPTY_PARAGRAPHS = 1;
	
	public static final int REMOVE_UNUSED_REGIONS = 2;
	
	public static final int REMOVE_UNUSED_FIELDS = 4;
	
	public static final int REMOVE_CONTAINING_FIELDS = 8;
	
	public static final int REMOVE_STATIC_FIELDS = 16;
	
	/**
	 * Number of values.
	 */
	public static final int length = 6;

	/**
	 * Only exact single values match. A combined mask such as 3 returns the unknown-value text, so
	 * use toNames for masks.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case NONE:
				return "NONE"; 
			case REMOVE_EMPTY_PARAGRAPHS:
				return "REMOVE_EMPTY_PARAGRAPHS"; 
			case REMOVE_UNUSED_REGIONS:
				return "REMOVE_UNUSED_REGIONS"; 
			case REMOVE_UNUSED_FIELDS:
				return "REMOVE_UNUSED_FIELDS"; 
			case REMOVE_CONTAINING_FIELDS:
				return "REMOVE_CONTAINING_FIELDS"; 
			case REMOVE_STATIC_FIELDS:
				return "REMOVE_STATIC_FIELDS";
			default:
				return "Unknown MailMergeCleanupOptions value.";
		}
	}
	/**
	 * Splits a value into flag names. For example, 6 gives REMOVE_UNUSED_REGIONS and
	 * REMOVE_UNUSED_FIELDS. NONE is added only for 0.
	 */
	public static Set<String> toNames(int value)
	{
		Set<String> names = new HashSet<String>();

		if(value == NONE)
			names.add("NONE");
		if((REMOVE_EMPTY_PARAGRAPHS & value) == REMOVE_EMPTY_PARAGRAPHS)
			names.add("REMOVE_EMPTY_PARAGRAPHS");
		if((REMOVE_UNUSED_REGIONS & value) == REMOVE_UNUSED_REGIONS)
			names.add("REMOVE_UNUSED_REGIONS");
		if((REMOVE_UNUSED_FIELDS & value) == REMOVE_UNUSED_FIELDS)
			names.add("REMOVE_UNUSED_FIELDS");
		if((REMOVE_CONTAINING_FIELDS & value) == REMOVE_CONTAINING_FIELDS)
			names.add("REMOVE_CONTAINING_FIELDS");
		// Bits that no constant defines are ignored, so toNames(32) returns an empty set.
		if((REMOVE_STATIC_FIELDS & value) == REMOVE_STATIC_FIELDS)
			names.add("REMOVE_STATIC_FIELDS"); 

		return names;
	}
	public static int fromName(String name)
	{
		if ("NONE".equals(name))
			return NONE;
		if ("REMOVE_EMPTY_PARAGRAPHS".equals(name))
			return REMOVE_EMPTY_PARAGRAPHS;
		if ("REMOVE_UNUSED_REGIONS".equals(name))
			return REMOVE_UNUSED_REGIONS;
		if ("REMOVE_UNUSED_FIELDS".equals(name))
			return REMOVE_UNUSED_FIELDS;
		if ("REMOVE_CONTAINING_FIELDS".equals(name))
			return REMOVE_CONTAINING_FIELDS;
		if ("REMOVE_STATIC_FIELDS".equals(name))
			return REMOVE_STATIC_FIELDS;

		throw new IllegalArgumentException("Unknown MailMergeCleanupOptions name.");
	}
	/**
	 * Each name is ORed in. For example, REMOVE_UNUSED_FIELDS and REMOVE_CONTAINING_FIELDS give 4
	 * | 8 = 12. An empty set gives 0 (NONE), repeated flags change nothing, and an unknown name
	 * throws from fromName.
	 */
	public static int fromNames(Set<String> names)
	{
		int value = 0;
		for(String name : names)
		{
			value |= fromName(name);	
		}
		return value;
	}
	/**
	 * Six entries, matching length. NONE comes first.
	 */
	public static int[] values()
	{
		return new int[] {
			NONE,
			REMOVE_EMPTY_PARAGRAPHS,
			REMOVE_UNUSED_REGIONS,
			REMOVE_UNUSED_FIELDS,
			REMOVE_CONTAINING_FIELDS,
			REMOVE_STATIC_FIELDS
		};
	}
}
