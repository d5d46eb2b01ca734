/*
 * Converts between color reference text and ArgbColor values in both directions. parseColor
 * matches the text against one anchored pattern and uses whichever alternative captured something:
 * a scheme reference, a named color, or a hex form with or without '#'. formatColorWith goes the
 * other way: transparent becomes "this", colors with alpha 239 become scheme or system names, and
 * other colors use the color table name or fall back to a hex string.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class PathFormat
{
   /**
    * Alternatives are tried left to right, so six hex letters such as abcdef match group 6 before
    * the letters-only group; group 8 keeps only the leading run the letter class matches and
    * anything after it is ignored.
    */
   private static RegexPattern COLOR_PATTERN =
      new RegexPattern("^(" +          // 1 (capture to fill the entire value)
         "(([a-z]+) ([a-z]+)\\((\\d+)\\))|" +// 2 (scheme spec.), 3 (scheme name), 4 (mod. name) and 5 (mod. level)
         "([0-9a-f]{6})|" +            // 6 (6-digit hex without #)
         "(([a-z]+).*)|" +             // 7 (letters-only text) and 8 (the word itself)
         "(#([0-9a-f]{6}).*)|" +       // 9 (#666666 web color) and 10 (6-digit hex string)
         "(#([0-9a-f]{3}).*)|" +       // 11 (#666 web color) and 12 (3-digit hex string)
         "(#[0-9a-f])" +               // 13 (#6 web color with 1 digit)
      ")$",
      66);

   /**
    * Indices 0 to 3 are the scheme names and 4 to 6 the modifiers; parseColor relies on these
    * positions.
    */
   private static final AttributeIndex SCHEME_NAMES =
      new AttributeIndex("fill", "lineOrFill", "line", "shadow", "darken", "lighten", "add");

   // returns the color described by a color reference
   static ArgbColor parseColor(String value)
   {
      ArgbColor ret;
      RegexMatch rm = COLOR_PATTERN.match(value);
      String schemeSpec   = rm.getGroups().getGroup(2).getText();
      String colorName    = rm.getGroups().getGroup(8).getText();
      String hexString_1  = rm.getGroups().getGroup(6).getText();
      String hexString_2  = rm.getGroups().getGroup(10).getText();
      String hexString_3  = rm.getGroups().getGroup(12).getText();
      String hexString_4  = rm.getGroups().getGroup(13).getText();
      // A scheme reference builds alpha 239, red 240 to 243 from the scheme, green 1 to 3 from the
      // modifier and blue from the level, so "line darken(128)" gives (239, 242, 1, 128), matching
      // what formatColorWith writes back.
      if (Checks.hasText(schemeSpec))
		{
			int c3 = 239,
			    c2 = 0;
			switch (SCHEME_NAMES.indexOf(rm.getGroups().getGroup(3).getText()))
			{
				case 0 : c2 = 240; break; // fill
				case 1 : c2 = 241; break; // lineOrFill
				case 2 : c2 = 242; break; // line
				case 3 : c2 = 243; break; // shadow
				default : throw new IllegalStateException(unknownImportError(value));
			}
			int c1 = 0;
			// A scheme word in the modifier position, or a modifier in the scheme position, falls
			// into default and throws.
			switch (SCHEME_NAMES.indexOf(rm.getGroups().getGroup(4).getText()))
			{
				case 4 : c1 = 1; break; // darken
				case 5 : c1 = 2; break; // lighten
				case 6 : c1 = 3; break; // add
				default : throw new IllegalStateException(unknownImportError(value));
			}
			int c0 = NumberFormat2.parseTrimmedInt(rm.getGroups().getGroup(5).getText());
			ret = new ArgbColor(c3, c2, c1, c0);
		}
		else if (Checks.hasText(colorName)) // parsing any color name
		{
			if // window
			(
				"window".equals(colorName)
			)
			{
				// Gives the alpha 239, red 17 pair that formatColorWith turns back into "window".
				ret = new ArgbColor(239, 17, 0, 0);
			}
			else if
			(
				"windowText".equals(colorName)
			)
			{
				ret = ArgbColor.BLACK;
			}
			else if
			(
				"this".equals(colorName)
			)
			{
				ret = ArgbColor.TRANSPARENT;
			}
			else
			{
				// Any other leading word is looked up in the color table.
				ret = ColorTable.parseColor(colorName);
			}
		}
		else
		{
			if (Checks.hasText(hexString_1))
			{
				ret = BorderTypeMapper.parseColorValue(hexString_1);
			}
			else if (Checks.hasText(hexString_2))
			{
				// Group 10 excludes the '#' and the trailing .* lets extra text follow, so
				// "#ff0000xyz" parses as ff0000.
				ret = BorderTypeMapper.parseColorValue(hexString_2);
			}
			else if (Checks.hasText(hexString_3))
			{
				// Each digit is doubled, so "#1a3" becomes 11aa33.
				StringBuilder sb = new StringBuilder(6);
				for (int i = 0; i < hexString_3.length(); i++)
				{
					char c = hexString_3.charAt(i);
					sb.append(c);
					sb.append(c);
				}
				ret = BorderTypeMapper.parseColorValue(sb.toString());
			}
			else if (Checks.hasText(hexString_4))
			{
				StringBuilder sb = new StringBuilder(6);
				sb.append("0000");
				// Index 1 skips the '#' that group 13 includes, so "#6" becomes 000066.
				sb.append(hexString_4.charAt(1));
				sb.append(hexString_4.charAt(1));
				ret = BorderTypeMapper.parseColorValue(sb.toString());
			}
			else
			{
				// Reached when none of the groups captured text.
				throw new IllegalStateException(unknownImportError(value));
			}
		}

		return ret;
	}

   // format the value as a color reference
   static String formatColor(ArgbColor color)
   {
		// Allows the short form and keeps lowercase hex.
		return formatColorWith(color, true, false);
	}

   static String formatColorWith(ArgbColor color, boolean allowInline, boolean upperHex)
   {
      String ret;
      if (color.isTransparent())
      {
         ret = "this";
      }
	  else
	  {
		  // Alpha 239 marks scheme and system colors and returns from inside this branch; red 244,
		  // 247 and 1 yield null, and any other unlisted red throws.
		  if (color.alpha() == 239)
		  {
			  StringBuilder sb = new StringBuilder();
			  if (color.red() >= 240)
			  {
				  switch (color.red())
				  {
					  case 240 : sb.append("fill "); break;
					  case 241 : sb.append("lineOrFill "); break;
					  case 242 : sb.append("line "); break;
					  case 243 : sb.append("shadow "); break;
					  case 244 : return null;
					  case 247 : return null;
					  default : throw new IllegalStateException(unknownExportError(color));
				  }
				  switch (color.green())
				  {
					  case 1 : sb.append("darken"); break;
					  case 2 : sb.append("lighten"); break;
					  case 3 : sb.append("add"); break;
					  default : throw new IllegalStateException(unknownExportError(color));
				  }
				  // The blue channel is appended as the level, e.g. "fill lighten(64)" for (239,
				  // 240, 2, 64).
				  TextBuilders.appendFormat(sb, "({0})", new Object[] { Integer.valueOf(color.blue()) });
			  }
			  else
			  {
				  switch (color.red())
				  {
					  case 1 : return null;
					  case 17 : sb.append("window"); break;
					  default : throw new IllegalStateException(unknownExportError(color));
				  }
			  }
			  return sb.toString();
		  }
		  else
		  {
			  String ret2 = ColorTable.formatColor(color);
			  // An empty result from the color table means no name exists, so hex is used.
			  if (!"".equals(ret2))
			  {
				  ret = ret2;
			  }
			  else
			  {
				  // The short form needs alpha 255 and each channel with equal high and low
				  // halves; any other alpha falls to the long form, which writes no alpha.
				  if
				  (
						allowInline &&
						color.alpha() == 255 &&
						isShortHex(color.red()) &&
						isShortHex(color.green()) &&
						isShortHex(color.blue())
					)
				  {
					  ret = StringUtils2.format
					  (
							"#{0}{1}{2}",
							new Object[]
							{
								hexDigit(color.red()),
								hexDigit(color.green()),
								hexDigit(color.blue())
							}
						);
				  }
				  else
				  {
					  String t = StringUtils2.format
					  (
							"#{0}{1}{2}",
							new Object[]
							{
								hexByte(color.red()),
								hexByte(color.green()),
								hexByte(color.blue())
							}
						);
					  // Only the long form is affected by upperHex.
					  ret = upperHex ? t.toUpperCase() : t;
				  }
			  }
		  }
	  }

	  return ret;
	}

   private static String unknownExportError(ArgbColor color)
   {
      return StringUtils2.format("Unknown color type encountered during WordML export - {0}.", new Object[] { color.toString() });
   }

   private static String unknownImportError(String color)
   {
      return StringUtils2.format("Unknown color type encountered during WordML import - {0}.", new Object[] { color });
   }

   private static String hexByte(int v)
   {
      return NumberFormat2.formatIntNoPad2(v);
   }

   private static String hexDigit(int v)
   {
      return NumberFormat2.formatIntNoPad(v % 16);
   }

   private static boolean isShortHex(int v)
   {
      // True for 0, 17, 34 and so on up to 255; for example 170 gives 10 and 10, so one digit from
      // v % 16 can stand for the channel.
      return (v / 16) == (v % 16);
   }
}
