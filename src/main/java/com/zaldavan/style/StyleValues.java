package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.NumberFormat2;

/**
 * Formats style values as XAML attribute text.
 */
class StyleValues
{
	static String formatColor(ArgbColor color)
	{
		// %08X pads to eight upper-case hex digits, so a zero alpha byte keeps its leading zeros.
		return String.format("#%08X", color.getArgb());
	}

	static String formatLength(double value, String unit)
	{
		// Zero, negative and NaN values are all written as 0.
		return NumberFormat2.formatDouble(value > 0 ? value : 0) + unit;
	}

	/**
	 * Alignment codes are 0 left, 1 center, 2 right, 3 and 4 justified; left and unknown codes give
	 * null.
	 */
	static String formatAlignment(int alignment)
	{
		switch (alignment)
		{
			case 1:
				return "Center";
			case 2:
				return "Right";
			case 3:
			case 4:
				return "Justify";
			default:
				return null;
		}
	}

	/**
	 * Maps the level's number format to a TextMarkerStyle; formats XAML has no marker for are
	 * written as Decimal.
	 */
	static String formatMarker(ListLevelStyle level)
	{
		switch (level.getNumberStyle())
		{
			case 1:
				return "UpperRoman";
			case 2:
				return "LowerRoman";
			case 3:
				return "UpperLatin";
			case 4:
				return "LowerLatin";
			case 23:
				// Format 23 is the only one whose marker name depends on the level itself.
				return XamlUtil.numberFormatName(level);
			case 255:
				return "None";
			default:
				return "Decimal";
		}
	}
}
