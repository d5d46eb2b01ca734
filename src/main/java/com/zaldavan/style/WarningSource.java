/*
 * Defines warning sources as int constants from 0 to 19, with helpers that convert between values
 * and their upper-case names. toName and fromName are inverses for every defined constant, so
 * fromName(toName(v)) returns v for each v in allValues. The two helpers treat bad input
 * differently: toName returns a message string for an unknown value, while fromName throws.
 */
package com.zaldavan.style;

/**
 * Contains warning source values.
 */
public final class WarningSource
{
	private WarningSource()
	{
		// No default constructor for static pseudo-enum
	}

	/**
	 * Example: toName(7) returns "XPS", while toName(20) falls to the default branch instead of
	 * throwing.
	 */
	public static String toName(int value)
	{
		switch (value)
		{
			case 0: return "UNKNOWN";
			case 1: return "LAYOUT";
			case 2: return "DRAWING_ML";
			case 3: return "OFFICE_MATH";
			case 4: return "SHAPES";
			case 5: return "METAFILE";
			case 6: return "SWF";
			case 7: return "XPS";
			case 8: return "PDF";
			case 9: return "IMAGE";
			case 10: return "DOCX";
			case 11: return "DOC";
			case 12: return "TEXT";
			case 13: return "RTF";
			case 14: return "WORD_ML";
			case 15: return "NRX";
			case 16: return "ODT";
			case 17: return "HTML";
			case 18: return "VALIDATOR";
			case 19: return "XAML";
			default: return "Unknown WarningSource value.";
		}
	}

	/**
	 * Matching is exact and case-sensitive; "xps" or null matches none of the checks and reaches
	 * the exception.
	 */
	public static int fromName(String name)
	{
		if ("UNKNOWN".equals(name))
			return 0;
		if ("LAYOUT".equals(name))
			return 1;
		if ("DRAWING_ML".equals(name))
			return 2;
		if ("OFFICE_MATH".equals(name))
			return 3;
		if ("SHAPES".equals(name))
			return 4;
		if ("METAFILE".equals(name))
			return 5;
		if ("SWF".equals(name))
			return 6;
		if ("XPS".equals(name))
			return 7;
		if ("PDF".equals(name))
			return 8;
		if ("IMAGE".equals(name))
			return 9;
		if ("DOCX".equals(name))
			return 10;
		if ("DOC".equals(name))
			return 11;
		if ("TEXT".equals(name))
			return 12;
		if ("RTF".equals(name))
			return 13;
		if ("WORD_ML".equals(name))
			return 14;
		if ("NRX".equals(name))
			return 15;
		if ("ODT".equals(name))
			return 16;
		if ("HTML".equals(name))
			return 17;
		if ("VALIDATOR".equals(name))
			return 18;
		if ("XAML".equals(name))
			return 19;
		throw new IllegalArgumentException("Unknown WarningSource name.");
	}

	/**
	 * Builds a new array in ascending order on each call, so a caller can change it without
	 * affecting later calls.
	 */
	public static int[] allValues()
	{
		return new int[]
		{
			0,
			1,
			2,
			3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			12,
			13,
			14,
			15,
			16,
			17,
			18,
			19
		};
	}

	/** Unknown source. */
	public static final int UNKNOWN = 0;
	/** Layout source. */
	public static final int LAYOUT = 1;
	/** DrawingML. */
	public static final int DRAWING_ML = 2;
	/** Office Math. */
	public static final int OFFICE_MATH = 3;
	/** Shapes or other vector drawings. */
	public static final int SHAPES = 4;
	/** Metafiles such as WMF, EMF, EMZ, etc. */
	public static final int METAFILE = 5;
	/** SWF source. */
	public static final int SWF = 6;
	/** XPS Xml Paper specification source. */
	public static final int XPS = 7;
	/** PDF source. */
	public static final int PDF = 8;
	/** Images. */
	public static final int IMAGE = 9;
	/** Docx source. */
	public static final int DOCX = 10;
	/** Doc source. */
	public static final int DOC = 11;
	/** Text source. */
	public static final int TEXT = 12;
	/** Rtf source. */
	public static final int RTF = 13;
	/** WordPrcoessingML source. */
	public static final int WORD_ML = 14;
	/** Nrx source. */
	public static final int NRX = 15;
	/** Odt source. */
	public static final int ODT = 16;
	/** Html source. */
	public static final int HTML = 17;
	/** Validator source. */
	public static final int VALIDATOR = 18;
	/** XAML source. */
	public static final int XAML = 19;
	/**
	 * Equals the number of defined constants and is one more than the largest value, so any valid
	 * source v satisfies 0 <= v < COUNT.
	 */
	public static final int COUNT = 20;
}
