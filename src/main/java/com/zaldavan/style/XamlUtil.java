/*
 * Holds static helpers that turn document values into XAML attribute text: colors, paragraph
 * alignment, lengths and list marker style names. ListWriter2 uses the marker names to decide
 * whether a list level can be exported as a XAML List.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class XamlUtil
	{
		static String colorToHex(ArgbColor color)
		{
			// Output is #AARRGGBB in two-digit lowercase hex, so alpha 255, red 0, green 128, blue
			// 255 gives "#ff0080ff".
			return StringUtils2.format("#{0:x2}{1:x2}{2:x2}{3:x2}", new Object[] { color.alpha(), color.red(), color.green(), color.blue() });			
		}
		
		static String alignmentName(int value)
		{
			switch (value)
			{
				case 0:
					return "Left";
				case 1:
					return "Center";
				case 2:
					return "Right";
				case 4:
					return "Justify";
				// Both 3 and 4 map to Justify, and any unlisted value falls back to Left.
				case 3:
					return "Justify";
			}
			
			return "Left";
		}
		
		static String formatLength(double value, String postfix) 
		{
			// Negative lengths are clamped to zero before formatting, so -5 with "pt" is formatted
			// as 0 followed by "pt".
			return StringUtils2.format("{0}{1}", new Object[] { NumberFormat2.formatDoubleTwoDigits((value > 0 ? value : 0)), postfix });
		}
		
		static String numberFormatName(ListLevelStyle levelStyle)
		{
			switch (levelStyle.getNumberStyle())
			{
				case 255:
					return "None";

				// Three different style codes all map to Decimal.
				case 48:
				case 46:
				case 0:
					return "Decimal";

				case 1:
					return "UpperRoman";
				case 2:
					return "LowerRoman";
				case 3:
					return "UpperLatin";
				case 4:
					return "LowerLatin";

				case 23:
					// Known bullet symbols map to their marker styles; any other symbol becomes a disc.
					switch (bulletSymbols.indexOf(levelStyle.getNumberFormat()))
					{
						case 1:
							return "Circle";
						case 2:
							return "Square";
						case 0:
						default:
							return "Disc";
					}
				// An empty name tells ListWriter2 that this level has no XAML marker style and is
				// not exported as a List.
				default:
					return "";
			}
		}

		static boolean isDecimalFormat(String name)
		{
			// Comparison ignores case, so the "Decimal" returned above matches.
			return Checks.equalsIgnoreCase(name, "decimal");
		}

		static boolean isBulletFormat(String name)
		{
			return Checks.equalsIgnoreCase(name, "disc") || Checks.equalsIgnoreCase(name, "circle") || Checks.equalsIgnoreCase(name, "square");
		}	
		
		private final static AttributeIndex bulletSymbols = new AttributeIndex("\uf0b7", "o", "\uf0a7");
	}
