/*
 * Static helpers that turn cascaded style declarations and CSS terms into plain numbers and codes,
 * and map layout and writing-mode codes to names and back. Length resolution works in two steps.
 * termNumber handles plain numbers and absolute lengths, and anything it cannot handle, signalled
 * by -Double.MAX_VALUE, goes to resolveRelative, which scales font-relative units by a font size
 * from fontSizeOf. The code-returning methods map every unrecognised input to 0 rather than
 * failing. The remaining methods split whitespace-separated strings and build selector chains from
 * the pieces.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.MathUtil;
import imaging.MatchList;
import imaging.RegexPattern;

class CssHelper
{
	/**
	 * Matches each maximal run of characters other than space, tab, CR, LF and form feed, so
	 * splitTokens drops all separators and never yields empty tokens.
	 */
	private static RegexPattern TOKEN_PATTERN = new RegexPattern("[^ \\t\\r\\n\\f]+", 0);

	/**
	 * Returns 0 when there are no styles, no direction declaration, or a value other than LTR and
	 * RTL; returns 1 for LTR and 2 for RTL.
	 */
	static int directionCode(StyleDeclarations styles)
	{
		int direction = 0;

		if (styles != null)
		{
			Declaration2 d = styles.getDeclaration("direction");

			if (d != null)
			{
				if (d.getMatcher().matches(CssValue.LTR))
				{
					direction = 1;
				}
				else if (d.getMatcher().matches(CssValue.RTL))
				{
					direction = 2;
				}
			}
		}

		return direction;
	}

	/**
	 * Only an EMBED value counts, and only when ignoreTextBox is false; bidi-override and normal
	 * both give 0.
	 */
	static int unicodeBidiCode(StyleDeclarations styles, boolean ignoreTextBox)
	{
		int unicodeBidi = 0; // normal

		if (styles != null)
		{
			Declaration2 d = styles.getDeclaration("unicode-bidi");

			if (d != null && d.getMatcher().matches(CssValue.EMBED))
			{
				if (!ignoreTextBox)
				{
					unicodeBidi = 1; // embed
				}
			}
		}

		return unicodeBidi;
	}

	/**
	 * Keeps 0, 1 and 2 and maps any other code, e.g. -1 or 7, to 0.
	 */
	static int normalizeCode(int code)
	{
		switch (code)
		{
			case 0:
				return 0;

			case 1:
				return 1;

			case 2:
				return 2;

			default:
				return 0;
		}
	}

	/**
	 * Resolves without any style context. Absolute lengths are converted by termNumber, and
	 * font-relative ones go to resolveRelative with null styles, so they scale against
	 * fontSizeOf's fallback of 12; e.g. a unit-7 length of 1.5 gives 18. Terms neither step
	 * handles return -Double.MAX_VALUE.
	 */
	static double resolveLength(CssValue term)
	{
		double result = termNumber(term);

		if (MathUtil.isMaxNegative(result))
		{
			result = resolveRelative(term, null, null);
		}

		return result;
	}

	/**
	 * Only a single-term value is resolved; a matcher with several terms gives -Double.MAX_VALUE.
	 */
	static double resolveNumber(PropertyMatcher matcher)
	{
		return (matcher.size() == 1
			? resolveLength(matcher.getValue())
			: -Double.MAX_VALUE);
	}

	/**
	 * Units 7 and 8 scale by the parent's font size and unit 9 by the element's own. Unit 8 takes
	 * half, so an amount of 2 with a parent font-size of 12 gives 12. Non-length terms and other
	 * units keep -Double.MAX_VALUE.
	 */
	static double resolveRelative(CssValue term, StyleDeclarations style, StyleDeclarations parent)
	{
		double result = -Double.MAX_VALUE;

		switch (term.getType())
		{
			case 4: // length
				LengthValue length = (LengthValue) term;

				// font-relative units
				switch (length.getUnit())
				{
					case 7:
						result = fontSizeOf(parent) * length.getAmount();
						break;

					case 8:
						result = fontSizeOf(parent) * length.getAmount() * 0.5;
						break;

					case 9:
						result = fontSizeOf(style) * length.getAmount();
						break;
				}

				break;
		}

		return result;
	}

	/**
	 * Keywords map to fixed widths: thin 1.5, medium 3.0, thick 4.5. Otherwise a single numeric
	 * term is resolved, and anything unresolvable becomes 0.0 instead of -Double.MAX_VALUE.
	 */
	static double resolveStyleFactor(PropertyMatcher matcher)
	{
		double result;

		if (matcher.matches(CssValue.THIN))
		{
			result = 1.5;
		}
		else if (matcher.matches(CssValue.MEDIUM))
		{
			result = 3.0;
		}
		else if (matcher.matches(CssValue.THICK))
		{
			result = 4.5;
		}
		else
		{
			result = resolveNumber(matcher);

			if (MathUtil.isMaxNegative(result))
			{
				result = 0.0;
			}
		}

		return result;
	}

 	/**
 	 * Plain numbers are returned as they are, and lengths in units 0 to 6 are converted with
 	 * convertTo(4). Any other type or unit returns -Double.MAX_VALUE so callers can try relative
 	 * resolution.
 	 */
 	private static double termNumber(CssValue term)
	{
		double result = -Double.MAX_VALUE;

		switch (term.getType())
		{
			case 3: // number
				result = ((NumberTerm) term).getNumber();
				break;

			case 4: // length
				LengthValue length = (LengthValue) term;

				switch (length.getUnit())
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						result = length.convertTo(4);
						break;
				}

				break;
		}

		return result;
	}

 	/**
 	 * Reads a single-term font-size through termNumber. A missing style, a missing or multi-term
 	 * declaration, or a relative font-size all fall back to 12.
 	 */
 	private static double fontSizeOf(StyleDeclarations styles)
 	{
		double result = -Double.MAX_VALUE;

		if (styles != null)
		{
			Declaration2 d = styles.getDeclaration("font-size");

			if (d != null)
			{
				if (d.getMatcher().size() == 1)
				{
					result = termNumber(d.getMatcher().getValue());
				}
			}
		}

		if (MathUtil.isMaxNegative(result))
		{
			result = 12; // default font size
		}

		return result;
	}

	/**
	 * For example 'a  b\tc' gives {a, b, c}, and an empty or all-whitespace line gives an empty
	 * array.
	 */
	static String[] splitTokens(String line)
	{
		MatchList matches = TOKEN_PATTERN.matchAll(line);
		String[] result = new String[matches.size()];

		for (int i = 0; i < matches.size(); i++)
		{
			result[i] = matches.get(i).group();
		}

		return result;
	}

	/**
	 * A document without a parent section gets 0; otherwise bidiCode folds the section shape's raw
	 * layout type.
	 */
	static int layoutCodeOf(Document3 document)
	{
		return document.getParentSection() != null ? bidiCode(document.getParentSection().getShape().getRawLayoutType()) : 0;
	}

	/**
	 * Raw layout types 1 and 5 give 1; every other value gives 0.
	 */
	static int bidiCode(int code)
	{
		switch (code)
		{
			case 0:
			case 2:
			case 3:
			case 4:
				return 0;

			case 1:
			case 5:
				return 1;

			default:
				return 0;
		}
	}

	/**
	 * Both vertical modes collapse to 1, so the result only tells horizontal (0) from vertical
	 * (1).
	 */
	static int writingCode(int code)
	{
		switch (code)
		{
			case 0: // horizontal-tb
				return 0;

			case 1: // vertical-rl
			case 2: // vertical-lr
				return 1;

			default:
				return 0;
		}
	}

	static String writingModeName(int code)
	{
		switch (code)
		{
			case 0: // horizontal-tb
				return "horizontal-tb";

			case 1: // vertical-rl
				return "vertical-rl";

			case 2: // vertical-lr
				return "vertical-lr";

			default:
				return "horizontal-tb";
		}
	}

	/**
	 * Positions 0 to 2 are kept and any other result, such as the one for an unknown value,
	 * becomes 0. So writingModeName(writingModeIndex(s)) returns s for the three known names and
	 * horizontal-tb for anything else.
	 */
	static int writingModeIndex(String value)
	{
		switch (WRITING_MODES.indexOf(value))
		{
			case 0:
				return 0; // horizontal-tb

			case 1:
				return 1; // vertical-rl

			case 2:
				return 2; // vertical-lr

			default:
				return 0;
		}
	}

	/**
	 * Unknown codes fall back to lr-tb, the same as code 0.
	 */
	static String layoutName(int code)
	{
		switch (code)
		{
			case 0:
				return "lr-tb";

			case 1:
				return "tb-rl";

			case 2:
				return "tb-lr";

			default:
				return "lr-tb";
		}
	}

 	/**
 	 * Builds a new term of the same kind with its magnitude multiplied. Lengths keep their unit,
 	 * so a length of 2 scaled by 1.5 becomes 3 in that unit. Types other than 3, 4 and 5 return
 	 * null.
 	 */
 	static CssValue scaleTerm(CssValue value, double scale)
 	{
		 CssValue result = null;

 		switch (value.getType())
 		{
 			case 3:
 				{
 					NumberTerm term = (NumberTerm) value;
 					result = new NumberTerm(term.getNumber() * scale);
				}

				break;

 			case 4:
 				{
 					LengthValue length = (LengthValue) value;
 					result = new LengthValue(length.getAmount() * scale, length.getUnit());
				}

				break;

	 		case 5:
		 		result = new PercentValue(((PercentValue) value).getPercent() * scale);
		 		break;

		}

		return result;
 	}

 	/**
 	 * One token gives a single selector; more tokens form a right-nested chain. Empty input
 	 * also gives a single selector for the given string.
 	 */
 	static FontFamily fontFamily(String names, int origin)
 	{
		// The single-selector path uses the original string, not the token, so spaces around a
		// one-name input are kept.
		String[] items = CssHelper.splitTokens(names);

		if (items.length <= 1)
		{
			return new ClassSelector(names, origin);
		}
		else
		{
			return fontFamilyChain(items, 0, origin);
		}
	}

	/**
	 * Recurses from index to the end, so 'a b c' gives Conjunction(a, Conjunction(b, c)). It needs
	 * at least two items from index onward, which fontFamily guarantees by taking this path only
	 * for two or more tokens.
	 */
	private static ConjunctionSelector fontFamilyChain(String[] items, int index, int origin)
	{
		if (index == items.length - 2)
		{
			ClassSelector left = new ClassSelector(items[index], origin);
			ClassSelector right = new ClassSelector(items[index + 1], origin);
			return new ConjunctionSelector(left, right);
		}
		else
		{
			ClassSelector left = new ClassSelector(items[index], origin);
			ConjunctionSelector right = fontFamilyChain(items, index + 1, origin);
			return new ConjunctionSelector(left, right);
		}
	}

	/**
	 * A value's position in this list is the code writingModeIndex returns, matching the codes
	 * writingModeName accepts.
	 */
	private static final AttributeIndex WRITING_MODES = new AttributeIndex(
		"horizontal-tb",
		"vertical-rl",
		"vertical-lr");

}
