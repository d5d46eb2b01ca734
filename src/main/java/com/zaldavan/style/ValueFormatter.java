/*
 * Converts document setting values between attribute strings and integer codes through static
 * two-way tables filled once in the static initializer. Each parse method returns a table-specific
 * default for an unknown string, and each format method returns a default name for an unknown
 * code. For example, protection uses -1 and "none", and zoom uses 0 and "none". The view methods
 * instead switch on a string's position in documentViews.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.NumberFormat2;

class ValueFormatter
{
	private static BiMap protectionTypes = new BiMap();

	private static BiMap compressionModes = new BiMap();

	private static BiMap zoomTypes = new BiMap();

	private static BiMap mailMergeTypes = new BiMap();

	private static BiMap htmlCompatTypes = new BiMap();

	private static BiMap stylePropertyNames = new BiMap();

	private static BiMap framePositions = new BiMap();

	private static BiMap hyphenationModes = new BiMap();

	private static BiMap editPermissions = new BiMap();

	private static final AttributeIndex documentViews;
	static
	{
		zoomTypes.add("none", 0);
		zoomTypes.add("fullPage", 1);
		zoomTypes.add("bestFit", 2);
		zoomTypes.add("textFit", 3);

		mailMergeTypes.add("letter", 1);
		mailMergeTypes.add("eMail", 2);

		compressionModes.add("compressPunctuation", 1);
		compressionModes.add("compressPunctuationAndJapaneseKana", 2);
		compressionModes.add("doNotCompress", 0);

		protectionTypes.add("trackedChanges", 0);
		protectionTypes.add("comments", 1);
		protectionTypes.add("forms", 2);
		protectionTypes.add("readOnly", 3);
		// Pairing -1 with "none" means an unknown protection string parses to the same code as
		// "none".
		protectionTypes.add("none", -1);

		htmlCompatTypes.add("W3C XHTML+CSS1", 1);
		htmlCompatTypes.add("W3C HTML4+CSS1", 2);
		htmlCompatTypes.add("W3C XHTML+CSS2", 3);
		htmlCompatTypes.add("W3C HTML4+CSS2", 4);

		stylePropertyNames.add("basedOn", 4);
		stylePropertyNames.add("font", 3);
		stylePropertyNames.add("name", 0);
		stylePropertyNames.add("priority", 1);
		stylePropertyNames.add("type", 5);
		stylePropertyNames.add("default", 2);

		framePositions.add("after", 1);
		framePositions.add("before", 0);
		framePositions.add("repeat", 2);

		hyphenationModes.add("+-", 1);
		hyphenationModes.add("-+", 2);
		hyphenationModes.add("--", 0);

		editPermissions.add("", 0);
		editPermissions.add("administrators", 1);
		editPermissions.add("contributors", 2);
		editPermissions.add("current", 3);
		editPermissions.add("editors", 4);
		editPermissions.add("everyone", 5);
		editPermissions.add("none", 6);
		editPermissions.add("owners", 7);

		// The position of each name in this list is what parseCleanViewFlag and parseViewType
		// switch on.
		documentViews = new AttributeIndex("clean", "normal", "print", "outline",
			"masterPages", "web");
	}

	static int parseProtection(String value)
	{
		return protectionTypes.getValue(value, -1);
	}

	static String formatProtection(int value)
	{
		return protectionTypes.getName(value, "none");
	}

	static int parseCompression(String value)
	{
		return compressionModes.getValue(value, 0);
	}

	/**
	 * An unknown code formats as "DontCompress", which is not a name in the table, so it parses
	 * back to the default 0.
	 */
	static String formatCompression(int value)
	{
		return compressionModes.getName(value, "DontCompress");
	}

	/**
	 * Only "clean", at position 0, gives 1. Every other string, known or not, gives 0.
	 */
	static int parseCleanViewFlag(String name)
	{
		switch (documentViews.indexOf(name))
		{
			case 0:
				return 1;
			default:
				return 0;
		}
	}

	static String formatCleanViewFlag(int value)
	{
		switch (value)
		{
			case 1:
				return "clean";

			default:
				return "";
		}
	}

	/**
	 * "normal" maps to 4, "print" to 1, "outline" and "masterPages" both to 3, "web" to 5, and
	 * "clean" or an unknown string to 1. Formatting 3 back gives "masterPages", and 1 gives "".
	 */
	static int parseViewType(String value)
	{
		switch (documentViews.indexOf(value))
		{
			case 1:
				return 4;

			case 2:
				return 1;

			case 3:
				return 3;

			case 4:
				return 3;

			case 5:
				return 5;

			default:
				return 1;
		}
	}

	static String formatViewType(int value)
	{
		switch (value)
		{
			case 3:
				return "masterPages";

			case 4:
				return "normal";

			case 5:
				return "web";

			default:
				return "";
		}
	}

	/**
	 * The content must be non-empty, because charAt(0) throws otherwise. A leading digit sends the
	 * whole string through parseLegacyInt and MathJcMapper. Any other string marks the cell
	 * context hidden and is looked up by name, with unknown names giving 2 ("default").
	 */
	static int parseStyleValue(String content, CellContext cc)
	{
		if (Character.isDigit(content.charAt(0)))
			return MathJcMapper.mapAlignmentCode(NumberFormat2
				.parseLegacyInt(content));
		cc.setHidden(true);
		return stylePropertyNames.getValue(content, 2);
	}

	/**
	 * Unknown codes format as "default", which parseStyleValue maps back to 2.
	 */
	static String formatStyleProperty(int styleType)
	{
		return stylePropertyNames.getName(styleType, "default");
	}

	static int parseZoom(String content)
	{
		return zoomTypes.getValue(content, 0);
	}

	static String formatZoom(int zoomType)
	{
		return zoomTypes.getName(zoomType, "none");
	}

	static int parseMailMerge(String content)
	{
		return mailMergeTypes.getValue(content, 0);
	}

	static String formatMailMerge(int mergeType)
	{
		return mailMergeTypes.getName(mergeType, "");
	}

	static int parseHtmlCompat(String content)
	{
		return htmlCompatTypes.getValue(content, 0);
	}

	static String formatHtmlCompat(int type)
	{
		return htmlCompatTypes.getName(type, "");
	}

	static int parseFramePosition(String content)
	{
		return framePositions.getValue(content, 0);
	}

	static String formatFramePosition(int position)
	{
		return framePositions.getName(position, "");
	}

	static int parseHyphenation(String content)
	{
		return hyphenationModes.getValue(content, 0);
	}

	static String formatHyphenation(int mode)
	{
		return hyphenationModes.getName(mode, "");
	}

	static int parseEditPermission(String content)
	{
		return editPermissions.getValue(content, 0);
	}

	static String formatEditPermission(int perm)
	{
		return ValueFormatter.editPermissions.getName(perm, "");
	}
}
