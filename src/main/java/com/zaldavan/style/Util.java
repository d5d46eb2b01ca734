/*
 * Static helpers for text, integers, colors and style keywords. Five keyword parsers lowercase
 * their input, find its position in the shared attributeIndex table and switch on that position.
 * Each writes a code into slot 0 of the caller's array and returns whether the keyword was
 * accepted, writing a default on a miss. Paired name methods map the same codes back to keywords,
 * so table order, case numbers and names must stay in step. parseColor accepts hex, rgb() or color
 * names. The last methods inspect elements and a Document3's children.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import java.awt.Color;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Conversions;
import imaging.MatchGroup;
import imaging.MathUtil;
import imaging.NamedColors;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.SystemColors;
import imaging.NumberFormat2;

class Util
{
	private static double[] fontSizes = { 7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0 };

	/**
	 * The pattern is anchored, so surrounding spaces make it fail. Group 1 holds 3 or 6 lowercase
	 * hex digits after '#'. Otherwise it matches rgb( with three signed decimals in groups 2, 4
	 * and 6, each optionally followed by a percent sign captured in groups 3, 5 and 7.
	 */
	private static RegexPattern colorPattern = new RegexPattern("^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$", 0);

	/**
	 * Turns each run of whitespace into one space and keeps all other characters. With trimLeft,
	 * whitespace before the first other character is dropped, while trailing whitespace still
	 * yields one space. Example: '  a \n b ' gives ' a b ', or 'a b ' when trimLeft is true.
	 */
	static String collapseWhitespace(String text, boolean trimLeft)
	{
		StringBuilder sb = new StringBuilder(text.length());
		boolean trimming = trimLeft;
		boolean needSpace = true;
		for (int i = 0; i < text.length(); i++)
		{
			if (isWhitespace(text.charAt(i)))
			{
				if (trimming == false && needSpace)
					sb.append(' ');
				needSpace = false;
			}
			else
			{
				sb.append(text.charAt(i));
				trimming = false;
				needSpace = true;
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the same String when no control character is present, so a copy is built only when
	 * something must go.
	 */
	static String removeControlChars(String text)
	{
		boolean found = false;
		for (int i = 0; i < text.length(); i++)
		{
			if (isControlChar(text.charAt(i)))
			{
				found = true;
				break;
			}
		}
		if (found == false)
			return text;
		
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (isControlChar(ch) == false)
				sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Codes 1 to 31 minus tab and newline, so carriage return and form feed are removed while char
	 * 0 is kept.
	 */
	private static boolean isControlChar(char ch)
	{
		return ch >= 1 && ch <= 31 && ch != '\t' && ch != '\n';
	}

	/**
	 * A newline counts as content unless ignoreNewlines is true, and empty text gives false.
	 * Example: a lone newline gives true with ignoreNewlines false and false with it true.
	 */
	static boolean hasNonWhitespace(String text, boolean ignoreNewlines)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			boolean nonWhitespace = isWhitespace(ch) == false || ch == '\n' && ignoreNewlines == false;
			if (nonWhitespace)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same five characters as isBlankChar; vertical tab and non-breaking space are not included.
	 */
	static boolean isWhitespace(char ch)
	{
		return ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ';
	}

	/**
	 * Codes 3 and 4 both give justify, and any unknown code falls back to left.
	 */
	static String horizontalAlignName(int value)
	{
		switch (value)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		case 3:
			return "justify";
		case 4:
			return "justify";
		default:
			return "left";
		}
	}

	/**
	 * Code 5 and unknown codes give an empty string; the other codes match those parseTabType
	 * writes.
	 */
	static String tabTypeName(int tabType)
	{
		switch (tabType)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		case 3:
			return "decimal";
		case 4:
			return "bar";
		case 6:
			return "list";
		case 7:
			return "clear";
		}
		return "";
	}

	/**
	 * Codes round-trip with tabTypeName: left 0, center 1, right 2, decimal 3, bar 4, list 6,
	 * clear 7. justify has a table position but is rejected here. outTabType needs at least one
	 * slot, and a miss writes 0 and returns false.
	 */
	static boolean parseTabType(String name, int[] outTabType)
	{
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 0:
			outTabType[0] = 0;
			return true;
		case 1:
			outTabType[0] = 2;
			return true;
		case 2:
			outTabType[0] = 1;
			return true;
		case 4:
			outTabType[0] = 3;
			return true;
		case 5:
			outTabType[0] = 4;
			return true;
		case 6:
			outTabType[0] = 6;
			return true;
		case 7:
			outTabType[0] = 7;
			return true;
		default:
			outTabType[0] = 0;
			return false;
		}
	}

	static String borderStyleName(int style)
	{
		switch (style)
		{
		case 0:
			return "none";
		case 1:
			return "dots";
		case 2:
			return "dashes";
		case 3:
			return "line";
		case 4:
			return "heavy";
		case 5:
			return "middledot";
		}
		return "";
	}

	/**
	 * Accepts none, dots, dashes, line, heavy and middledot as codes 0 to 5, matching
	 * borderStyleName; a miss writes 0 and returns false.
	 */
	static boolean parseBorderStyle(String name, int[] outStyle)
	{
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 8:
			outStyle[0] = 0;
			return true;
		case 9:
			outStyle[0] = 1;
			return true;
		case 10:
			outStyle[0] = 2;
			return true;
		case 11:
			outStyle[0] = 3;
			return true;
		case 12:
			outStyle[0] = 4;
			return true;
		case 13:
			outStyle[0] = 5;
			return true;
		default:
			outStyle[0] = 0;
			return false;
		}
	}

	static String wrapName(int wrap)
	{
		switch (wrap)
		{
		case 0:
			return "inline";
		case 1:
			return "topbottom";
		case 2:
			return "square";
		case 3:
			return "none";
		case 4:
			return "tight";
		case 5:
			return "through";
		default:
			return "";
		}
	}

	/**
	 * none writes 3, matching wrapName, and inline, topbottom, square, tight and through write 0,
	 * 1, 2, 4 and 5. A miss also writes 3 and returns false.
	 */
	static boolean parseWrap(String name, int[] outWrap)
	{
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 8:
			outWrap[0] = 3;
			return true;
		case 14:
			outWrap[0] = 0;
			return true;
		case 15:
			outWrap[0] = 1;
			return true;
		case 16:
			outWrap[0] = 2;
			return true;
		case 17:
			outWrap[0] = 4;
			return true;
		case 18:
			outWrap[0] = 5;
			return true;
		default:
			outWrap[0] = 3;
			return false;
		}
	}

	static String horizontalRelativeName(int rel)
	{
		switch (rel)
		{
		case 0:
			return "margin";
		case 1:
			return "page";
		case 2:
			return "column";
		case 3:
			return "character";
		case 4:
			return "leftmargin";
		case 5:
			return "rightmargin";
		case 6:
			return "insidemargin";
		case 7:
			return "outsidemargin";
		default:
			return "";
		}
	}

	/**
	 * Keywords margin through outsidemargin write 0 to 7 in horizontalRelativeName order; a miss
	 * writes 2, the column code, and returns false.
	 */
	static boolean parseHorizontalRelative(String name, int[] outRel)
	{
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 19:
			outRel[0] = 0;
			return true;
		case 20:
			outRel[0] = 1;
			return true;
		case 21:
			outRel[0] = 2;
			return true;
		case 22:
			outRel[0] = 3;
			return true;
		case 23:
			outRel[0] = 4;
			return true;
		case 24:
			outRel[0] = 5;
			return true;
		case 25:
			outRel[0] = 6;
			return true;
		case 26:
			outRel[0] = 7;
			return true;
		default:
			outRel[0] = 2;
			return false;
		}
	}

	static String verticalRelativeName(int rel)
	{
		switch (rel)
		{
		case 0:
			return "margin";
		case 1:
			return "page";
		case 2:
			return "paragraph";
		case 3:
			return "line";
		case 4:
			return "topmargin";
		case 5:
			return "bottommargin";
		case 6:
			return "insidemargin";
		case 7:
			return "outsidemargin";
		default:
			return "";
		}
	}

	/**
	 * Writes codes in verticalRelativeName order. line reuses the border-style table entry, and
	 * margin, page, insidemargin and outsidemargin reuse the horizontal ones. A miss writes 2, the
	 * paragraph code.
	 */
	static boolean parseVerticalRelative(String name, int[] outRel)
	{
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 11:
			outRel[0] = 3;
			return true;
		case 19:
			outRel[0] = 0;
			return true;
		case 20:
			outRel[0] = 1;
			return true;
		case 25:
			outRel[0] = 6;
			return true;
		case 26:
			outRel[0] = 7;
			return true;
		case 27:
			outRel[0] = 2;
			return true;
		case 28:
			outRel[0] = 4;
			return true;
		case 29:
			outRel[0] = 5;
			return true;
		default:
			outRel[0] = 2;
			return false;
		}
	}

	static String leftRightAlignName(int align)
	{
		switch (align)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		default:
			return "left";
		}
	}

	/**
	 * Unknown codes give middle rather than top.
	 */
	static String verticalAlignName(int align)
	{
		switch (align)
		{
		case 0:
			return "top";
		case 1:
			return "middle";
		case 2:
			return "bottom";
		default:
			return "middle";
		}
	}

	/**
	 * Same mapping as leftRightAlignName, except that unknown codes give center instead of left.
	 */
	static String centerAlignName(int align)
	{
		switch (align)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		default:
			return "center";
		}
	}

	/**
	 * Lowercases first, since the pattern only accepts lowercase hex and rgb. A match is decoded
	 * as hex or rgb. Otherwise NamedColors is tried, and when it yields a transparent color the
	 * name goes on to the system-color table, which returns TRANSPARENT for unknown names.
	 */
	static ArgbColor parseColor(String value)
	{
		String lowerValue = value.toLowerCase();
		RegexMatch match = colorPattern.match(lowerValue);
		if (match.isFound())
		{
			MatchGroup hexGroup = match.getGroups().getGroup(1);
			if (hexGroup.isFound())
			{
				String hex = hexGroup.getText();
				if (hex.length() == 6)
				{
					// 255 * 16777216 wraps in int arithmetic to 0xFF000000, so adding it sets the
					// top byte to 255 above the 24 parsed bits: 0x336699 becomes 0xFF336699.
					int colorVal = NumberFormat2.parseHex(hex) + 255 * 16777216;
					return new ArgbColor(colorVal);
				}
				else
				{
					// Short form: multiplying each digit by 17 repeats it, so a digit worth 15
					// gives 255 and one worth 8 gives 136.
					int r = Checks.hexValue(hex.charAt(0));
					int g = Checks.hexValue(hex.charAt(1));
					int b = Checks.hexValue(hex.charAt(2));
					return new ArgbColor(17 * r, 17 * g, 17 * b);
				}
			}
			else
			{
				int r = parseColorComponent(match.getGroups().getGroup(2).getText(), match.getGroups().getGroup(3).isFound());
				int g = parseColorComponent(match.getGroups().getGroup(4).getText(), match.getGroups().getGroup(5).isFound());
				int b = parseColorComponent(match.getGroups().getGroup(6).getText(), match.getGroups().getGroup(7).isFound());
				return new ArgbColor(r, g, b);
			}
		}
		else
		{
			ArgbColor color = NamedColors.findColor(lowerValue);
			if (color.isTransparent())
				color = parseNamedColor(lowerValue);
			return color;
		}
	}

	/**
	 * Keyword positions 33 to 60 select a SystemColors getter, with several positions sharing one,
	 * and the java.awt Color is then converted. Any other name returns TRANSPARENT without
	 * reaching fromAwtColor.
	 */
	private static ArgbColor parseNamedColor(String name)
	{
		Color awtColor;
		switch (attributeIndex.indexOf(name.toLowerCase()))
		{
		case 33:
			awtColor = SystemColors.getActiveCaptionBorder();
			break;
		case 34:
		case 35:
			awtColor = SystemColors.getActiveCaption();
			break;
		case 36:
			awtColor = SystemColors.getWindow();
			break;
		case 37:
			awtColor = SystemColors.getControl();
			break;
		case 38:
		case 39:
			awtColor = SystemColors.getControlHighlight();
			break;
		case 40:
			awtColor = SystemColors.getControlLtHighlight();
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
			awtColor = SystemColors.getControlDkShadow();
			break;
		case 46:
			awtColor = SystemColors.getControlHighlight();
			break;
		case 47:
			awtColor = SystemColors.getTextInactiveText();
			break;
		case 48:
			awtColor = SystemColors.getTextHighlight();
			break;
		case 49:
			awtColor = SystemColors.getTextHighlightText();
			break;
		case 50:
			awtColor = SystemColors.getInactiveCaptionBorder();
			break;
		case 51:
			awtColor = SystemColors.getInactiveCaption();
			break;
		case 52:
			awtColor = SystemColors.getInactiveCaptionText();
			break;
		case 53:
			awtColor = SystemColors.getControlHighlightAlt();
			break;
		case 54:
			awtColor = SystemColors.getTextText();
			break;
		case 55:
			awtColor = SystemColors.getMenu();
			break;
		case 56:
			awtColor = SystemColors.getMenuText();
			break;
		case 57:
			awtColor = SystemColors.getScrollbar();
			break;
		case 58:
			awtColor = SystemColors.getWindowBackground();
			break;
		case 59:
			awtColor = SystemColors.getWindowBorder();
			break;
		case 60:
			awtColor = SystemColors.getWindowText();
			break;
		default:
			return ArgbColor.TRANSPARENT;
		}
		return ArgbColor.fromAwtColor(awtColor);
	}

	/**
	 * Percentages scale by 2.55 before clamping to 0..255 and rounding. Example: 50% scales to
	 * 127.5 before rounding, 300 clamps to 255 and -4 to 0.
	 */
	private static int parseColorComponent(String value, boolean isPercent)
	{
		double d = NumberFormat2.parseDoubleOrZero(value);
		if (isPercent)
		{
			d *= 2.55;
		}
		d = MathUtil.clamp(d, 0.0, 255.0);
		return MathUtil.roundToInt(d);
	}

	/**
	 * Style indexes 1 to 6 inclusive count; 0 and 7 do not.
	 */
	static boolean isHeadingLevel(CharacterRun styles)
	{
		int styleIndex = styles.getStyleIndex();
		return styleIndex >= 1 && styleIndex <= 6;
	}

	/**
	 * Null on either side gives false, and identity is checked before delegating to hasAncestor.
	 */
	static boolean isAncestorOrSelf(BookmarkElement anc, BookmarkElement e)
	{
		if (anc == null || e == null)
			return false;
		if (anc == e)
			return true;
		return e.hasAncestor(anc);
	}

	/**
	 * A result of 127 from the style-code lookup sends the uppercased text to LanguageCodes
	 * instead.
	 */
	static int parseIntOrHex(String text)
	{
		int result = FormatMappings.styleCodeFromName(text);
		if (result == 127)
		{
			result = LanguageCodes.getId(text.toUpperCase(), false);
		}
		return result;
	}

	/**
	 * Needs 'data:' and a later 'base64,', using the first occurrence of each, and converts
	 * everything after 'base64,'. A 'base64,' appearing before 'data:' yields null.
	 */
	static byte[] extractBase64Data(String src)
	{
		int dataIndex = src.indexOf("data:");
		if (dataIndex < 0)
			return null;
		String base64Prefix = "base64,";
		int base64Index = src.indexOf(base64Prefix);
		if (base64Index < 0 || base64Index < dataIndex)
			return null;
		return Conversions.toBytes(src.substring(base64Index + base64Prefix.length()));
	}

	/**
	 * Only non-negative results pass. A negative number, the -Integer.MAX_VALUE overflow value and
	 * a failed parse all become Integer.MIN_VALUE; '-0' gives 0.
	 */
	static int parseIntOrDefault(String text)
	{
		if (text == null)
			return Integer.MIN_VALUE;
		int result = parseIntStrict(text);
		if (result >= 0)
			return result;
		return Integer.MIN_VALUE;
	}

	/**
	 * Skips leading blanks, takes one optional sign, then needs a digit. Digits are read until the
	 * first non-digit, so trailing text is ignored. Example: '  -42px' gives -42, while '', '-' or
	 * 'x1' give Integer.MIN_VALUE.
	 */
	static int parseIntStrict(String text)
	{
		if (text == null)
			return Integer.MIN_VALUE;
		int i = 0;
		int sign = 1;
		while (i < text.length() && isBlankChar(text.charAt(i)))
			++i;
		if (i >= text.length())
			return Integer.MIN_VALUE;
		if (text.charAt(i) == '-')
		{
			sign = -1;
			++i;
		}
		else if (text.charAt(i) == '+')
		{
			++i;
		}
		if (i >= text.length())
			return Integer.MIN_VALUE;
		if (Checks.isDigit(text.charAt(i)) == false)
			return Integer.MIN_VALUE;
		long result = 0;
		while (i < text.length() && Checks.isDigit(text.charAt(i)))
		{
			int d = text.charAt(i) - 48;
			result = result * 10 + d;
			++i;
			// Checked after each digit, so the long never exceeds about ten times
			// Integer.MAX_VALUE. Overflow clamps to plus or minus Integer.MAX_VALUE, which stays
			// distinct from the failure value.
			if (result > Integer.MAX_VALUE)
			{
				return sign > 0 ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
			}
		}
		return sign > 0 ? (int) result : -(int) result;
	}

	static boolean isBlankChar(char ch)
	{
		return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r';
	}

	/**
	 * Gives false for a box with no children. Children of node type 9 or 10 are skipped, and every
	 * other child must be a Container with wrap type 3. A box whose children are all type 9 or 10
	 * gives true.
	 */
	static boolean isSimpleBlockContent(Document3 box)
	{
		if (box.getFirstChild() == null)
			return false;
		for (BookmarkElement e = box.getFirstChild(); e != null; e = e.getNextSibling())
		{
			if (e.getNodeType() == 9 || e.getNodeType() == 10)
				continue;
			if (e instanceof Container == false)
				return false;
			int type = ((Container)e).getWrapType();
			if (type != 3)
				return false;
		}
		return true;
	}

	static boolean containsOnlyFormFeeds(Document3 box)
	{
		// A box with no children gives true. Every child must be a TextElement2 whose text holds only
		// '\f' or char 14; an empty text child passes.
		for (BookmarkElement e = box.getFirstChild(); e != null; e = e.getNextSibling())
		{
			if (e instanceof TextElement2 == false)
				return false;
			String text = e.getTextContent();
			for (int i = 0; i < text.length(); i++)
			{
				if (text.charAt(i) != '\f' && text.charAt(i) != 14)
					return false;
			}
		}
		return true;
	}

	// Keyword table; the switch cases above use the position of each keyword in this list.
	static
	{
		// Positions are zero-based, and every entry is lowercase to match the lowercased lookups.
		// Inserting or reordering an entry shifts all later positions and requires the case
		// numbers in every keyword switch to be updated.
		attributeIndex = new AttributeIndex(
				"left", "right", "center", "justify", "decimal", "bar", "list", "clear",
				"none", "dots", "dashes", "line", "heavy", "middledot",
				"inline", "topbottom", "square", "tight", "through",
				"margin", "page", "column", "character", "leftmargin", "rightmargin", "insidemargin", "outsidemargin",
				"paragraph", "topmargin", "bottommargin",
				"top", "middle", "bottom",
				"activeborder", "activecaption", "captiontext", "appworkspace", "background", "buttonface", "threedface",
				"buttonhighlight", "buttonshadow", "threeddarkshadow", "threedhighlight", "threedlightshadow", "threedshadow",
				"buttontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption", "inactivecaptiontext",
				"infobackground", "infotext", "menu", "menutext", "scrollbar", "window", "windowframe", "windowtext",
				"rtl", "ltr");
	}
	/**
	 * Keep this declaration without an initializer: static initializers run in textual order, so
	 * an initializer here would overwrite the table built above.
	 */
	private static AttributeIndex attributeIndex;
}
