/*
 * Turns CSS property text and token streams into CssValue objects, and also offers standalone
 * readers for colours, plain numbers and numeric font sizes. parse tokenizes a string, drops two
 * token types and hands the rest to parseTokens, which calls parseAnyToken again and again.
 * parseAnyToken tries a fixed chain of small parsers; each looks at the head of the shared
 * SelectorTokens list, removes what it matched when it succeeds, and returns null otherwise so the
 * next parser can try. A value list is all-or-nothing: one token that no parser accepts yields an
 * empty TokenList. parseFunction recurses through parseAnyToken for its arguments.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.NamedColors;
import imaging.TextBuilders;
import java.util.ArrayList;

class ColorParser
{
	/**
	 * parseDimension maps a unit by its position in this list, not by its text: position 0 gives
	 * length type 1 and position 8 gives type 9, so inserting or reordering names shifts every
	 * mapping.
	 */
	private static final AttributeIndex UNIT_NAMES =
		new AttributeIndex("in", "cm", "mm", "pt", "pc", "px", "em", "ex", "rem");

	/**
	 * Consumes z from the front until it is empty. A token that no parser accepts aborts with an
	 * empty list rather than a partial one, so callers can treat size 0 as failure.
	 */
	static TokenList parseTokens(SelectorTokens toks)
	{
		TokenList r = new TokenList();
		SelectorTokens z = new SelectorTokens(toks);
		while (z.size() != 0)
		{
			CssValue s = parseAnyToken(z);
			if (s == null)
				return new TokenList();
			r.add(s);
		}
		return r;
	}

	static TokenList parse(String propValue)
	{
		SelectorTokens toks = new SelectorTokens();
		// tokenize returns a raw ArrayList that is cast here, so every element must be a CssToken
		// or the loop throws ClassCastException.
		for (CssToken tok : (ArrayList<CssToken>) new CssTokenizer().tokenize(propValue))
		{
			// tokens of types 18 and 37 are not passed on to the value parser
			boolean space = tok.getType() == 18;
			boolean parsererror = tok.getType() == 37;
			if (space)
				continue;
			if (parsererror)
				continue;
			toks.add(tok);
		}
		return parseTokens(toks);
	}

	/**
	 * Accepts only type-14 strings, type-17 tokens and type-0 keywords, in that order; numbers,
	 * colours, functions and any other token make the whole result empty. Unlike parseAnyToken, a
	 * type-0 token here always becomes a keyword and never a colour.
	 */
	static TokenList parseTokensLoose(SelectorTokens toks)
	{
		TokenList r = new TokenList();
		SelectorTokens z = new SelectorTokens(toks);
		while (z.size() != 0)
		{
			CssValue s = parseStringToken(z);
			if (s == null)
				s = parseDefaultToken(z);
			if (s == null)
				s = parseKeywordToken(z);
			if (s == null)
				return new TokenList();
			r.add(s);
		}
		return r;
	}

	/**
	 * Returns null both when the text yields no values, which includes any parse failure, and when
	 * it yields two or more.
	 */
	static CssValue parseSingle(String propValue)
	{
		TokenList list = parse(propValue);
		return list.size() == 1 ? list.get(0) : null;
	}

	/**
	 * Any negative result from Util.parseIntOrDefault is rejected with null; zero and positive
	 * values become lengths of type 6.
	 */
	static CssValue parseIndexLength(String value)
	{
		int len = Util.parseIntOrDefault(value);
		return len >= 0 ? lengthValue(len, 6) : null;
	}

	/**
	 * Reads an optional '+' and then decimal digits by hand, with no exponent and no minus sign,
	 * so '-5' and '.5' return null because the first significant character is not a digit. For
	 * example, '  12.50px' gives 12 from the integer loop, the fraction adds 50/100, and the 'px'
	 * is ignored, giving length 12.5.
	 */
	static CssValue parseNumeric(String numStr)
	{
		if (numStr == null)
			return null;

		int i = 0;

		while (i < numStr.length() && Util.isWhitespace(numStr.charAt(i)))
			i++;

		if (i >= numStr.length())
			return null;

		// skip a leading '+'
		if (numStr.charAt(i) == '+')
			i++;

		// roll past and ignore leading 0's
		int zeroStart = i;
		while (i < numStr.length() && numStr.charAt(i) == '0')
			i++;
		// Skipped zeros count as the digit required below, so input made only of zeros, like "0"
		// or "+00", gives a length of 0, and "0.5" goes on to read its fraction.
		if (i >= numStr.length())
			return i > zeroStart ? lengthValue(0, 6) : null;

		// now is the point where we expect a digit
		if (i == zeroStart && !Checks.isDigit(numStr.charAt(i)))
			return null;

		double accum = 0;

		// parse the integer portion of the number
		while (i < numStr.length() && Checks.isDigit(numStr.charAt(i)))
		{
			accum *= 10;
			accum += numStr.charAt(i) - '0';
			i++;
		}
		if (i >= numStr.length())
			return lengthValue(accum, 6);

		// check for decimal point
		if (numStr.charAt(i) == '.')
		{
			i++;
			if (i >= numStr.length() || !Checks.isDigit(numStr.charAt(i)))
			{
				// no digits after the point: keep the integer part
				return lengthValue(accum, 6);
			}
			// mant holds 10 to the power of the fraction digits read so far, so dmag / mant puts
			// the digits in place: for '.25', dmag ends at 25 and mant at 100, which adds 0.25.
			double mant = 1;
			double dmag = 0;
			do
			{
				mant *= 10;
				dmag *= 10;
				dmag += numStr.charAt(i) - '0';
				i++;
				// Returning here when the text ends inside the fraction keeps the while test below
				// from calling charAt past the end.
				if (i >= numStr.length())
					return lengthValue(accum + dmag / mant, 6);
			}
			while (Checks.isDigit(numStr.charAt(i)));
			accum += dmag / mant;
		}

		if (i >= numStr.length())
			return lengthValue(accum, 6);

		// a '%' right after the number makes it a percentage, eg: 120%
		if (numStr.charAt(i) == '%')
			return percentValue(accum);

		// any other suffix is ignored, eg: 120px
		return lengthValue(accum, 6);
	}

	/**
	 * Trims whitespace, then tries in order: 'transparent' with case ignored (null), a named
	 * colour, a four-character short form, and last the legacy hex algorithm, which turns any
	 * remaining text into some colour. So null comes only from input rejected by Checks.hasText
	 * and from 'transparent'.
	 */
	static CssValue parseColor(String value)
	{
		if (!Checks.hasText(value))
			return null;
		int i = 0;
		int end = value.length() - 1;
		while (i < value.length() && Util.isWhitespace(value.charAt(i)))
			i++;
		while (end >= i && Util.isWhitespace(value.charAt(end)))
			end--;
		int len = end - i + 1;
		if (len < value.length())
		{
			value = len > 0 ? value.substring(i, i + len) : "";
		}
		if (Checks.equalsIgnoreCase(value, "transparent"))
			return null;
		// named colors
		ArgbColor val = NamedColors.findColor(value);
		// findColor reports no match with a colour equal to TRANSPARENT, so such a result falls
		// through to the hex forms.
		if (!ArgbColor.sameColor(val, ArgbColor.TRANSPARENT))
			return colorValue(val);
		// The first character is not checked, so any four-character string with hex digits in
		// positions 1 to 3 takes this path, not only '#rgb'.
		boolean triple = (value.length() == 4) && Checks.isHexDigit(value.charAt(1)) &&
			Checks.isHexDigit(value.charAt(2)) &&
			Checks.isHexDigit(value.charAt(3));
		if (triple)
		{
			// short form: each hex digit stands for a doubled digit (a -> aa)
			int r = Checks.hexValue(value.charAt(1)) * 17;
			int g = Checks.hexValue(value.charAt(2)) * 17;
			int b = Checks.hexValue(value.charAt(3)) * 17;
			return colorValue(new ArgbColor(r, g, b));
		}

		// neither a named color nor the short form: parse as legacy hex digits
		StringBuilder sb = new StringBuilder(value);
		// Only the first 128 characters are kept, and this happens before the '#' is removed.
		if (sb.length() > 128)
			sb.setLength(128);

		// remove leading '#'
		if (sb.length() > 0 && sb.charAt(0) == '#')
			sb.delete(0, 1);

		// replace non-hex digits with '0'
		for (i = 0; i < sb.length(); i++)
		{
			if (!Checks.isHexDigit(sb.charAt(i)))
				sb.setCharAt(i, '0');
		}

		// add trailing zeros if string not evenly divided into thirds
		while (sb.length() == 0 || ((sb.length() % 3) != 0))
			sb.append('0');

		// sigDigits is the number of significant digits in each of the red,
		// green, and blue hex values
		int sigDigits = sb.length() / 3;

		// only the rightmost eight digits of each component are considered
		if (sigDigits > 8)
			sigDigits = 8;

		// go through the decreasing number of sigdigits, decrementing until
		// there is a non-zero digit found or less than 3 digits remain
		sigScan:
		for (; sigDigits > 2; sigDigits--)
		{
			for (int j = 0; j < 3; j++)
			{
				if (sb.charAt(((j + 1) * sb.length() / 3) - sigDigits) != '0')
					break sigScan;
			}
		}

		// compute the color value
		int argbValue = 0xff;
		// Starting at 0xff leaves full alpha above the three bytes shifted in, so the result reads
		// 0xffRRGGBB. For example, '#1234567' pads to '123456700', keeps sigDigits at 3 and reads
		// '12', '45' and '70', giving 0xff124570.
		for (int j = 0; j < 3; j++)
		{
			int digit1 =
				Checks.hexValue(sb.charAt(((j + 1) * sb.length() / 3) - sigDigits));
			// This only happens when the padded length is 3: '#g1b' becomes '01b' and then
			// 0xff00010b.
			if (sigDigits == 1) // a single digit is the whole component value
				argbValue = (argbValue << 8) | digit1;
			else
			{
				int digit2 =
					Checks.hexValue(sb.charAt(((j + 1) * sb.length() / 3) - sigDigits +
						1));
				argbValue = ((argbValue << 4) | digit1) << 4 | digit2;
			}
		}

		return colorValue(new ArgbColor(argbValue));
	}

	/**
	 * Maps a number from 1 to 7, made relative to 3 when it has a sign, onto the size keyword
	 * constants. '+2' gives 5 (X_LARGE), '-2' gives 1 (X_SMALL), '-5' gives -2 and is clamped to
	 * 1, and '9' is clamped to 7. Text after the digits is ignored, and no digits gives null.
	 */
	static CssValue parseFontSize(String value)
	{
		if (value == null)
			return null;
		int i = 0;
		while (i < value.length() && Util.isWhitespace(value.charAt(i)))
			i++;
		if (i >= value.length())
			return null;
		char sign = 0;
		switch (value.charAt(i))
		{
			case '-':
			case '+':
				sign = value.charAt(i);
				i++;
				break;
		}
		int start = i;
		int number = 0;
		// For '123' the loop stops after reading 12, because number is then above 10; the clamp
		// below makes the unread digits irrelevant.
		while (i < value.length() && Checks.isDigit(value.charAt(i)) &&
				number <= 10)
		// stop once past 10, larger values are clamped to the maximum anyway
		{
			number *= 10;
			number += value.charAt(i) - '0';
			i++;
		}
		if (i == start) return null;
		if (sign == '+') number += 3;
		else if (sign == '-') number = 3 - number;

		if (number > 7) number = 7; // cut off to max
		if (number < 1) number = 1; // cut off to min
		switch (number)
		{
			case 1:
				return CssValue.X_SMALL;
			case 2:
				return CssValue.SMALL;
			case 3:
				return CssValue.MEDIUM;
			case 4:
				return CssValue.LARGE;
			case 5:
				return CssValue.X_LARGE;
			case 6:
				return CssValue.XX_LARGE;
			case 7:
				return CssValue.XXX_LARGE;
			default:
				return null;
		}

	}

	/**
	 * These factories build a new instance on every call, so their results must be compared with
	 * equals and not with ==.
	 */
	static CssValue colorValue(ArgbColor value)
	{
		return new ColorTerm(value);
	}

	static CssValue keywordValue(String value)
	{
		return new StringValue2(value);
	}

	static LengthValue lengthValue(double number, int type)
	{
		return new LengthValue(number, type);
	}

	static CssValue numberValue(double number)
	{
		return new NumberTerm(number);
	}

	static CssValue percentValue(double number)
	{
		return new PercentValue(number);
	}

	static CssValue stringValue(String value)
	{
		return new StringValue(value);
	}

	static CssValue identValue(String text)
	{
		return new UrlTerm(text);
	}

	/**
	 * The order settles overlaps: a type-0 token is tried as a colour before parseKeywordToken
	 * sees it, and a type-23 token is tried as an rgb colour before parseFunction builds a generic
	 * FunctionTerm. The first non-null result wins.
	 */
	private static CssValue parseAnyToken(SelectorTokens toks)
	{
		CssValue result;

		result = parseStringToken(toks);
		if (result == null)
			result = parseDefaultToken(toks);
		if (result == null)
			result = parseAutoToken(toks);
		if (result == null)
			result = parseSignedNumber(toks);
		if (result == null)
			result = parseUrl(toks);
		if (result == null)
			result = parseDimension(toks);
		if (result == null)
			result = parseColorToken(toks);
		if (result == null)
			result = parseFunction(toks);
		if (result == null)
			result = parseKeywordToken(toks);
		if (result == null)
			result = parseIdentToken(toks);

		return result;
	}

	/**
	 * Types 7 and 8 get a '#' prefix before lookup, and type 0 is looked up as its lower-case
	 * text. A transparent result leaves the token in place, so parseKeywordToken can still take
	 * it.
	 */
	private static CssValue parseColorToken(SelectorTokens toks)
	{
		if (toks.size() == 0)
			return null;
		CssToken tok = toks.get(0);
		switch (tok.getType())
		{
			case 0:
			case 7:
			case 8:
				String keyword = tok.getValue().toLowerCase();
				if (tok.getType() == 7 || tok.getType() == 8)
					keyword = '#' + keyword;
				ArgbColor color = Util.parseColor(keyword);
				if (color.isTransparent())
					return null;
				else
				{
					toks.removeAt(0);
					return ColorParser.colorValue(color);
				}

			case 23:
				return parseRgbFunction(toks);
		}
		return null;
	}

	/**
	 * Rebuilds the call as text, 'rgb(' plus each argument's value plus ')', and lets
	 * Util.parseColor read it. An argument of a type other than 2, 3, 28, 29, 17 or 18, a missing
	 * type-9 token or a transparent result returns null and leaves toks untouched. On success, i
	 * counts the function token, the arguments and the type-9 token, and exactly that many are
	 * removed.
	 */
	private static CssValue parseRgbFunction(SelectorTokens toks)
	{
		CssToken fnToken = toks.get(0);
		if (!"rgb".equals(fnToken.getValue().toLowerCase()))
			return null;
		int i = 1;
		StringBuilder fnVal = new StringBuilder();
		TextBuilders.appendIfNotNull(fnVal, fnToken.getValue()).append('(');

		boolean closed = false;
		while (i < toks.size())
		{
			CssToken t = toks.get(i);
			if (t.getType() == 9)
			{
				fnVal.append(')');
				i++;
				closed = true;
				break;
			}
			else
			{
				switch (t.getType())
				{
					case 2:
					case 3:
					case 28:
					case 29:
					case 17:
					case 18:
						TextBuilders.appendIfNotNull(fnVal, t.getValue());
						i++;
						break;

					default:
						return null;
				}
			}
		}

		if (!closed)
			return null;

		ArgbColor col = Util.parseColor(fnVal.toString().toLowerCase());
		if (col.isTransparent())
			return null;
		for (int j = 0; j < i; j++)
			toks.removeAt(0);

		return ColorParser.colorValue(col);
	}

	/**
	 * Tokens of type 4 are cast to UnitValue, so they must be UnitValue instances. Units match
	 * with case ignored: 'PX' sits at index 5 and gives type 6. An unknown unit returns null and
	 * consumes nothing.
	 */
	private static CssValue parseDimension(SelectorTokens toks)
	{
		if (toks.size() == 0 || toks.get(0).getType() != 4)
			return null;
		UnitValue dim = (UnitValue)toks.get(0);
		int type = 0;
		switch(UNIT_NAMES.indexOf(dim.getUnit().toLowerCase()))
		{
			case 0: type = 1; break;
			case 1: type = 2; break;
			case 2: type = 3; break;
			case 3: type = 4; break;
			case 4: type = 5; break;
			case 5: type = 6; break;
			case 6: type = 7; break;
			case 7: type = 8; break;
			case 8: type = 9; break;
			default: return null;
		}
		LengthValue val = ColorParser.lengthValue(dim.getNumber(), type);
		toks.removeAt(0);
		return val;
	}

	/**
	 * Reads a type-3 head token as a PercentToken and wraps its number in a PercentValue.
	 */
	private static CssValue parseUrl(SelectorTokens toks)
	{
		CssValue result = null;
		if (toks.size() > 0 && toks.get(0).getType() == 3)
		{
			result = percentValue(((PercentToken)toks.get(0)).getNumber());
			toks.removeAt(0);
		}

		return result;
	}

	/**
	 * A type-2 token is a number on its own. A type-28 or type-29 token counts only when a type-2
	 * token follows it; both are then consumed, and type 29 negates the number, so [29, 2 holding
	 * 5] gives -5. A sign with no number after it returns null and stays in place.
	 */
	private static CssValue parseSignedNumber(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0)
		{
			switch (toks.get(0).getType())
			{
				case 2:
					result = ColorParser.numberValue(((NumberValue)toks.get(0)).getNumber());
					toks.removeAt(0);
					break;

				case 28:
					if (toks.size() > 1 && toks.get(1).getType() == 2)
					{
						result = ColorParser.numberValue(((NumberValue)toks.get(1)).getNumber());
						toks.removeAt(0);
						toks.removeAt(0);
					}
					break;

				case 29:
					if (toks.size() > 1 && toks.get(1).getType() == 2)
					{
						result = ColorParser.numberValue(-1*((NumberValue)toks.get(1)).getNumber());
						toks.removeAt(0);
						toks.removeAt(0);
					}
					break;
			}
		}

		return result;
	}

	private static CssValue parseStringToken(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0 && toks.get(0).getType() == 14)
		{
			result = ColorParser.stringValue(toks.get(0).getValue());
			toks.removeAt(0);
		}

		return result;
	}

	private static CssValue parseDefaultToken(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0 && toks.get(0).getType() == 17)
		{
			result = CssValue.UNSET_VALUE;
			toks.removeAt(0);
		}

		return result;
	}

	private static CssValue parseAutoToken(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0 && toks.get(0).getType() == 21)
		{
			result = CssValue.AUTO_VALUE;
			toks.removeAt(0);
		}

		return result;
	}

	/**
	 * Parses the arguments recursively on shadowResult, which is the same object as shadow, until
	 * a type-9 token closes the call. An argument that no parser accepts ends the loop with closed
	 * false, which gives null. Only once the call is closed is toks trimmed from the front to the
	 * length of shadowResult, dropping the function token, its arguments and the type-9 token. A
	 * lone function token (size 1) is rejected.
	 */
	private static CssValue parseFunction(SelectorTokens toks)
	{
		CssValue result = null;
		if (toks.size() > 1 && toks.get(0).getType() == 23)
		{
			String fnVal = toks.get(0).getValue();
			final SelectorTokens shadow = new SelectorTokens(toks);
			final SelectorTokens shadowResult = shadow;
			shadowResult.removeAt(0); // Skip function token.
			boolean closed = false;
			TokenList terms = new TokenList();

			while (shadowResult.size() != 0 && !closed)
			{
				if (shadowResult.get(0).getType() == 9)
				{
					closed = true;
					shadowResult.removeAt(0);
				}
				else
				{
					CssValue s = parseAnyToken(shadowResult);
					if (s == null)
						break;
					terms.add(s);
				}
			}

			if (!closed)
				return null;

			while (toks.size() != shadowResult.size())
				toks.removeAt(0);

			return new FunctionTerm(fnVal, terms);
		}
		return result;
	}

	/**
	 * In parseAnyToken this runs after parseColorToken, so only type-0 tokens that are not colours
	 * become keywords there.
	 */
	private static CssValue parseKeywordToken(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0 && toks.get(0).getType() == 0)
		{
			result = ColorParser.keywordValue(toks.get(0).getValue());
			toks.removeAt(0);
		}

		return result;
	}

	/**
	 * Type-5 tokens become UrlTerm values that hold the token's text.
	 */
	private static CssValue parseIdentToken(SelectorTokens toks)
	{
		CssValue result = null;

		if (toks.size() > 0 && toks.get(0).getType() == 5)
		{
			result = ColorParser.identValue(toks.get(0).getValue());
			toks.removeAt(0);
		}

		return result;
	}
}
