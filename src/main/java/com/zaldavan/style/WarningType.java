package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains warning type values.
 */
public final class WarningType
{
	private WarningType()
	{
		// No default constructor for static pseudo-enum
	}

	/**
	 * Only exact constants are named; a combination of flags gets the unknown message; use
	 * toNameSet for combinations.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case 1: return "DATA_LOSS";
			case 255: return "DATA_LOSS_CATEGORY";
			case 256: return "MAJOR_FORMATTING_LOSS";
			case 65280: return "MAJOR_FORMATTING_LOSS_CATEGORY";
			case 65536: return "MINOR_FORMATTING_LOSS";
			case 131072: return "FONT_SUBSTITUTION";
			case 16711680: return "MINOR_FORMATTING_LOSS_CATEGORY";
			case 16777216: return "UNEXPECTED_CONTENT";
			case 251658240: return "UNEXPECTED_CONTENT_CATEGORY";
			default: return "Unknown WarningType value.";
		}
	}

	/**
	 * A category name is added only if every bit of its mask is set; a single flag in the category
	 * adds only its own name.
	 */
	public static Set<String> toNameSet(int flags)
	{
		Set<String> set = new HashSet<String>();
		if ((255 & flags) == 255)
			set.add("DATA_LOSS_CATEGORY");
		if ((1 & flags) == 1)
			set.add("DATA_LOSS");
		if ((65280 & flags) == 65280)
			set.add("MAJOR_FORMATTING_LOSS_CATEGORY");
		if ((256 & flags) == 256)
			set.add("MAJOR_FORMATTING_LOSS");
		if ((16711680 & flags) == 16711680)
			set.add("MINOR_FORMATTING_LOSS_CATEGORY");
		if ((65536 & flags) == 65536)
			set.add("MINOR_FORMATTING_LOSS");
		if ((131072 & flags) == 131072)
			set.add("FONT_SUBSTITUTION");
		if ((251658240 & flags) == 251658240)
			set.add("UNEXPECTED_CONTENT_CATEGORY");
		if ((16777216 & flags) == 16777216)
			set.add("UNEXPECTED_CONTENT");
		return set;
	}

	public static int fromName(String name)
	{
		if ("DATA_LOSS_CATEGORY".equals(name))
			return 255;
		if ("DATA_LOSS".equals(name))
			return 1;
		if ("MAJOR_FORMATTING_LOSS_CATEGORY".equals(name))
			return 65280;
		if ("MAJOR_FORMATTING_LOSS".equals(name))
			return 256;
		if ("MINOR_FORMATTING_LOSS_CATEGORY".equals(name))
			return 16711680;
		if ("MINOR_FORMATTING_LOSS".equals(name))
			return 65536;
		if ("FONT_SUBSTITUTION".equals(name))
			return 131072;
		if ("UNEXPECTED_CONTENT_CATEGORY".equals(name))
			return 251658240;
		if ("UNEXPECTED_CONTENT".equals(name))
			return 16777216;
		throw new IllegalArgumentException("Unknown WarningType name.");
	}

	/**
	 * An empty set yields 0; an unknown name throws.
	 */
	public static int fromNames(Set<String> names)
	{
		int flags = 0;
		for (String name : names)
			flags |= fromName(name);
		return flags;
	}

	public static int[] allValues()
	{
		return new int[]
		{
			255,
			1,
			65280,
			256,
			16711680,
			65536,
			131072,
			251658240,
			16777216
		};
	}

	/** Loss of data. Current master format does not support something found in the source document. */
	public static final int DATA_LOSS_CATEGORY = 255;
	/** Loss of data. Current master format does not support something found in the source document. */
	public static final int DATA_LOSS = 1;
	/** The loss of formatting suitable in the most cases when it has to be reported to the caller.  */
	public static final int MAJOR_FORMATTING_LOSS_CATEGORY = 65280;
	/** The loss of formatting suitable in the most cases when it has to be reported to the caller.  */
	public static final int MAJOR_FORMATTING_LOSS = 256;
	/** The loss of formatting that caller may be aware of, but this usually does not freak out document owner. */
	public static final int MINOR_FORMATTING_LOSS_CATEGORY = 16711680;
	/** The loss of formatting that caller may be aware of, but this usually does not freak out document owner. */
	public static final int MINOR_FORMATTING_LOSS = 65536;
	/** A font is not found, default font has been used instead. */
	public static final int FONT_SUBSTITUTION = 131072;
	/** Document is corrupted, document has some unexpected content. */
	public static final int UNEXPECTED_CONTENT_CATEGORY = 251658240;
	/** Document is corrupted, document has some unexpected content. */
	public static final int UNEXPECTED_CONTENT = 16777216;
	public static final int COUNT = 9;
}
