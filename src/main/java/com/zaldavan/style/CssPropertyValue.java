/*
 * Holds one parsed CSS property value as a tagged union: value carries a String, Double, ArgbColor
 * or ValueList, type says which, and unitIndex applies to lengths and angles. parse and the
 * private string constructor turn text into values, trying quoted, color, length, percentage and
 * number forms before falling back to a keyword. Shorthand properties are first split into tokens
 * and held as lists. write turns a value back into CSS text, sameAs and equals compare values
 * structurally, and quad and simplifyQuad build four-sided values in their shortest CSS form.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.ListUtils;
import imaging.MatchList;
import imaging.ObjectSet;
import imaging.ObjectUtils;
import imaging.RegexPattern;
import imaging.RegexMatch;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.UniqueObjectSet;

class CssPropertyValue
{
	/**
	 * The runtime class follows type: String for 0 and 2, ValueList for 1 and 7, ArgbColor for 3,
	 * and Double for 4, 5, 6 and 10. The accessors cast by this tag.
	 */
	private Object value;
	private int type;
	/**
	 * Used by unitName for lengths and angles and by UNIT_FACTORS for lengths; it is 0 for other
	 * types.
	 */
	private int unitIndex;
	/**
	 * Makes write wrap a string in quotes even when its text would read back unquoted; it is set
	 * by rawString and by parsing quoted text.
	 */
	private boolean quoted;

	// 2.54 cm == 1 inch, 72 points == 1 inch, 96 pixels == 1 inch;
	// the base unit is inches
	private static double[] UNIT_FACTORS = {
		1,			// none
		1,			// In
		2.54,		// Cm
		25.4,		// Mm
		72,			// Pt
		72 / 12,	// Pc
		96			// Px
	};

	/**
	 * Properties whose values parse splits into tokens and stores as a list.
	 */
	private static ObjectSet SHORTHANDS = new UniqueObjectSet();

	static
	{
		SHORTHANDS.add("background-position");
		SHORTHANDS.add("background");
		SHORTHANDS.add("border-color");
		SHORTHANDS.add("border-spacing");
		SHORTHANDS.add("border-style");
		SHORTHANDS.add("border-top");
		SHORTHANDS.add("border-right");
		SHORTHANDS.add("border-bottom");
		SHORTHANDS.add("border-left");
		SHORTHANDS.add("border-width");
		SHORTHANDS.add("border");
		SHORTHANDS.add("content");
		SHORTHANDS.add("counter-increment");
		SHORTHANDS.add("counter-reset");
		SHORTHANDS.add("cue");
		SHORTHANDS.add("cursor");
		SHORTHANDS.add("font-family");
		SHORTHANDS.add("font");
		SHORTHANDS.add("list-style");
		SHORTHANDS.add("margin");
		SHORTHANDS.add("outline");
		SHORTHANDS.add("padding");
		SHORTHANDS.add("pause");
		SHORTHANDS.add("play-during");
		SHORTHANDS.add("quotes");
		SHORTHANDS.add("size");
		SHORTHANDS.add("text-decoration");
		SHORTHANDS.add("voice-family");
	}

	/**
	 * Tokens for shorthand values: rgb(...) and url(...) calls and quoted strings stay whole, each
	 * comma or slash is a token of its own, and other runs stop at whitespace, commas or slashes.
	 */
	private static RegexPattern TOKEN_PATTERN = new RegexPattern(
			"rgb\\([^\\)]*\\)|url\\([^\\)]*\\)|\"[^\"]*\"|'[^']*'|[,/]|[^\\s,/]+",
			66);

	/**
	 * Splits font-family values at commas, but a quoted name at the start of a match is kept whole
	 * even if it contains commas. Matches keep surrounding spaces until parse trims them.
	 */
	private static RegexPattern COMMA_PATTERN = new RegexPattern(
			"\"[^\"]*\"|'[^']*'|[^,]+");

	/**
	 * Requires the exact class CssPropertyValue and then defers to sameAs. quoted is not compared,
	 * so a rawString and a quotedString of the same text are equal, which fits hashCode also
	 * ignoring quoted.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, other))
		{
			return true;
		}

		if (other.getClass() != CssPropertyValue.class)
		{
			return false;
		}

		return sameAs((CssPropertyValue) other);
	}

	@Override
	public int hashCode()
	{
		return ((((((value != null ? value.hashCode() : 0) * 397) ^ type) * 397) ^ unitIndex));
	}

	/**
	 * Lists compare item by item in order, so 'a b' and 'b a' differ. Lengths also need the same
	 * unit index, so 1in and 2.54cm differ. Any type not listed here throws
	 * IllegalArgumentException.
	 */
	boolean sameAs(CssPropertyValue other)
	{
		if (ObjectUtils.isSameReference(null, other))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, other))
		{
			return true;
		}

		if (getType() != other.getType())
		{
			return false;
		}

		switch (this.getType())
		{
			case 0: // Keyword
			case 2: // String
			case 3: // Color
			case 4: // Number
			case 6: // Percentage
			case 10: // Angle
				return this.rawValue().equals(other.rawValue());

			case 7: // SpaceList
			case 1: // CommaList
				ValueList list1 = this.listValue();
				ValueList list2 = other.listValue();

				if (list1.size() != list2.size())
				{
					return false;
				}

				for (int i = 0; i < list1.size(); i++)
				{
					if (!list1.getItem(i).sameAs(list2.getItem(i)))
					{
						return false;
					}
				}

				return true;

			case 5: // Length
				return this.getUnitIndex() == other.getUnitIndex() && this.rawValue().equals(other.rawValue());

			default:
				throw new IllegalArgumentException();
		}
	}

	static CssPropertyValue keyword(String value)
	{
		return new CssPropertyValue(value, 0, 0);
	}

	static CssPropertyValue quotedString(String value)
	{
		return new CssPropertyValue(value, 2, 0);
	}

	/**
	 * Unlike quotedString, this value is marked quoted, so write always wraps it in quotes, even
	 * for text such as abc that would otherwise be written bare.
	 */
	static CssPropertyValue rawString(String value)
	{
		CssPropertyValue result = new CssPropertyValue(value, 2, 0);
		result.quoted = true;
		return result;
	}

	static CssPropertyValue number(double value)
	{
		return new CssPropertyValue(value, 4, 0);
	}

	static CssPropertyValue percentage(double value)
	{
		return new CssPropertyValue(value, 6, 0);
	}

	static CssPropertyValue length(double value, int unitIndex)
	{
		return new CssPropertyValue(value, 5, unitIndex);
	}

	static CssPropertyValue fromColor(ArgbColor value)
	{
		return new CssPropertyValue(value, 3, 0);
	}

	static CssPropertyValue spaceList(ValueList values)
	{
		return new CssPropertyValue(values, 7, 0);
	}

	static CssPropertyValue commaList(ValueList values)
	{
		return new CssPropertyValue(values, 1, 0);
	}

	/**
	 * Angles always carry unit index 9, which unitName writes as deg.
	 */
	static CssPropertyValue angle(double value)
	{
		return new CssPropertyValue(value, 10, 9);
	}

	/**
	 * All four sides share one unit, and the result is the shortest equivalent form; e.g. quad(5,
	 * 5, 5, 5, 4) becomes the single length 5pt.
	 */
	static CssPropertyValue quad(double top, double right, double bottom, double left, int unitIndex)
	{
		ValueList list = new ValueList(4);
		ListUtils.addAndGetIndex(list, length(top, unitIndex));
		ListUtils.addAndGetIndex(list, length(right, unitIndex));
		ListUtils.addAndGetIndex(list, length(bottom, unitIndex));
		ListUtils.addAndGetIndex(list, length(left, unitIndex));
		return simplifyQuad(list);
	}

	/**
	 * Each step drops a side that can be inferred from the others. For (1,2,1,2), left goes to
	 * give (1,2,1), then bottom to give (1,2), and it stops there because 1 and 2 differ. A single
	 * survivor is returned as a plain value with its own type and unit, not as a one-item list.
	 */
	static CssPropertyValue simplifyQuad(ValueList values)
	{
		int top = 0;
		int right = 1;
		int bottom = 2;
		int left = 3;

		ValueList list = new ValueList(values);

		// (t, r, b, l) => (t, r, b) if r == l
		if (list.size() == 4 && list.getItem(right).sameAs(list.getItem(left)))
		{
			list.remove(left);
		}

		// (t, r, b) => (t, r) if t == b
		if (list.size() == 3 && list.getItem(top).sameAs(list.getItem(bottom)))
		{
			list.remove(bottom);
		}

		// (t, r) => (t) if t == r
		if (list.size() == 2 && list.getItem(top).sameAs(list.getItem(right)))
		{
			list.remove(right);
		}

		if (list.size() == 1)
		{
			return new CssPropertyValue(list.getItem(0).rawValue(), list.getItem(0).getType(), list.getItem(0).getUnitIndex());
		}

		return spaceList(list);
	}

	/**
	 * A non-shorthand value is parsed whole as one value. A shorthand becomes a list in which each
	 * match is trimmed and parsed alone; e.g. margin '1px 2px' gives a space list of two px
	 * lengths.
	 */
	static CssPropertyValue parse(String property, String value)
	{
		if (isShorthand(property))
		{
			RegexPattern pattern = (Checks.equalsIgnoreCase(property, "font-family") ? COMMA_PATTERN : TOKEN_PATTERN);
			MatchList matches = pattern.matchAll(value);

			ValueList list = new ValueList(matches.size());

			for (RegexMatch match : matches)
			{
				ListUtils.addAndGetIndex(list, new CssPropertyValue(match.group().trim()));
			}

			// Shorthands yield a space list, even with one token; font-family names are kept
			// as a comma list.
			return (pattern == COMMA_PATTERN ? commaList(list) : spaceList(list));
		}

		return new CssPropertyValue(value);
	}

	/* Constructors */

	private CssPropertyValue(Object value, int type, int unitIndex)
	{
		this.value = value;
		this.type = type;
		this.unitIndex = unitIndex;
	}

	/**
	 * Tries the forms in a fixed order and stops at the first that succeeds; lengths are tried
	 * before plain numbers so '12pt' keeps its unit. The color, length, percentage and number
	 * checks see the lower-cased text, while quoted strings and the keyword fallback keep the
	 * original case.
	 */
	private CssPropertyValue(String value)
	{
		if (parseQuoted(value))
		{
			return;
		}

		String lower = value.toLowerCase();

		if (parseColor(lower))
		{
			return;
		}

		if (parseLength(lower))
		{
			return;
		}

		if (parsePercent(lower))
		{
			return;
		}

		if (parseNumber(lower))
		{
			return;
		}

		this.value = value;
		this.type = 0; // KEYWORD
	}

	/**
	 * A value that starts with a quote and has at least two characters loses its first and last
	 * characters. A lone quote character falls through to the other parsers.
	 */
	private boolean parseQuoted(String value)
	{
		if ((value.startsWith("'") || value.startsWith("\"")) && value.length() > 1)
		{
			// strip outer quotes
			this.value = value.substring(1, value.length() - 1);
			this.type = 2; // QUOTED_STRING
			this.quoted = true;

			return true;
		}

		return false;
	}

	/**
	 * Anything Util.parseColor returns as transparent is not taken as a color, so the text moves
	 * on to the numeric parsers.
	 */
	private boolean parseColor(String value)
	{
		ArgbColor color = Util.parseColor(value);

		if (!color.isTransparent())
		{
			this.value = color;
			this.type = 3; // COLOR

			return true;
		}

		return false;
	}

	private boolean parseLength(String value)
	{
		if (parseUnit(value, "in", 1))
		{
			return true; // Inches
		}
		else if (parseUnit(value, "cm", 2))
		{
			return true; // Centimeters
		}
		else if (parseUnit(value, "mm", 3))
		{
			return true; // Millimeters
		}
		else if (parseUnit(value, "pt", 4))
		{
			return true; // Points
		}
		else if (parseUnit(value, "pc", 5))
		{
			return true; // Picas
		}
		else if (parseUnit(value, "px", 6))
		{
			return true; // Pixels
		}

		return false;
	}

	/**
	 * Parses the text before the suffix; e.g. '12.5pt' with unit pt gives 12.5 and unit index 4. A
	 * NaN result counts as failure and leaves the fields unset, so parseLength tries the next
	 * unit.
	 */
	private boolean parseUnit(String value, String unit, int unitIndex)
	{
		if (value.endsWith(unit))
		{
			double t = NumberFormat2.parseLocalDouble(value.substring(0, value.length() - unit.length()));

			if (!Double.isNaN(t))
			{
				this.value = t;
				this.type = 5; // LENGTH;
				this.unitIndex = unitIndex;

				return true;
			}
		}

		return false;
	}

	private boolean parsePercent(String value)
	{
		if (value.endsWith("%"))
		{
			double t = NumberFormat2.parseLocalDouble(value.substring(0, value.length() - 1));

			if (!Double.isNaN(t))
			{
				this.value = t;
				this.type = 6; // PERCENTAGE;

				return true;
			}
		}

		return false;
	}

	private boolean parseNumber(String value)
	{
		double t = NumberFormat2.parseLocalDouble(value);

		if (!Double.isNaN(t))
		{
			this.value = t;
			this.type = 4; // NUMBER;

			return true;
		}

		return false;
	}

	void write(StringBuilder builder)
	{
		switch (type)
		{
			case 0: // Keyword
				TextBuilders.appendObject(builder, value);
				break;

			case 1: // Comma list
				writeList(builder, ", ");
				break;

			case 2: // Quoted string
				String str = stringValue();

				// Strings with a space, backslash or quote character are written quoted so they read
				// back as one token.
				if (quoted ||
					str.indexOf('"') >= 0 ||
					str.indexOf(' ') >= 0 ||
					str.indexOf('\\') >= 0 ||
					str.indexOf('\'') >= 0)
				{
					new StringValue(str).appendTo(builder);
				}
				else
				{
					TextBuilders.appendIfNotNull(builder, str);
				}

				break;

			case 3: // Color
				ArgbColor color = colorValue();

				// Only the red, green and blue channels are written after '#'; alpha is dropped.
				TextBuilders.appendFormat(builder, "#{0:x2}{1:x2}{2:x2}",
					color.red(),
					color.green(),
					color.blue());
				break;

			case 4: // Number
				TextBuilders.appendIfNotNull(builder, NumberFormat2.formatDoubleTwoDigits(numberValue()));
				break;

			case 5: // Length
			case 10: // Angle
				// The number is followed by the suffix from unitName: unit 4 appends pt, and
				// angles, with unit 9, append deg.
				TextBuilders.appendFormat(builder, "{0}{1}", NumberFormat2.formatDoubleTwoDigits(numberValue()), unitName(unitIndex));
				break;

			case 6: // Percentage
				TextBuilders.appendFormat(builder, "{0}%", NumberFormat2.formatDoubleTwoDigits(numberValue()));
				break;

			case 7: // Space list
				writeList(builder, " ");
				break;
		}
	}

	/**
	 * Separators go only between items, so an empty list writes nothing and a single item writes
	 * no separator. Items write themselves, so nested lists are written recursively.
	 */
	private void writeList(StringBuilder builder, String separator)
	{
		ValueList list = listValue();

		if (list.size() > 0)
		{
			list.getItem(0).write(builder);

			for (int i = 1; i < list.size(); i++)
			{
				TextBuilders.appendIfNotNull(builder, separator);
				list.getItem(i).write(builder);
			}
		}
	}

	/**
	 * Unknown indexes, including 0 for values without a unit, give an empty suffix.
	 */
	private static String unitName(int unitIndex)
	{
		switch (unitIndex)
		{
			case 1: // In
				return "in";
			case 2: // Cm
				return "cm";
			case 3: // Mm
				return "mm";
			case 4: // Pt
				return "pt";
			case 5: // Pc
				return "pc";
			case 6: // Px
				return "px";
			case 7: // Em
				return "em";
			case 8: // Ex
				return "ex";
			case 9: // Deg
				return "deg";
			default:
				return "";
		}
	}

	/* Accessors */

	String stringValue()
	{
		// Non-string types return an empty string instead of failing the cast.
		if (type != 0 && type != 2) // keyword / quoted-string
		{
			return "";
		}

		return (String) value;
	}

	ValueList listValue()
	{
		// Non-list types return null; writeList is reached only from the list cases of write, and
		// sameAs only after both types match.
		if (type != 7 && type != 1) // space / comma
		{
			return null;
		}

		return (ValueList) value;
	}

	double numberValue()
	{
		// All four numeric types store a Double; any other type gives 0.
		switch (type)
		{
			case 5:		// Length
			case 6:		// Percentage
			case 10:	// Angle
			case 4:		// Number
				return (Double) value;

			default:
				return 0.0f;
		}
	}

	/**
	 * Converts through inches: the value is divided by its unit's factor and then multiplied by
	 * the target's. For example, 144pt to px is 144 / 72 = 2 in, then 2 * 96 = 192. Plain numbers
	 * count as pixels, so 48 converted to points gives 36; any other type gives 0.
	 */
	double toUnit(int newUnitIndex)
	{
		if (type == 5)
		{
			return toUnitValue(toBase(((Double) value).doubleValue(), unitIndex), newUnitIndex);
		}

		if (type == 4) // Num, taken as pixels
		{
			return toUnitValue(toBase(((Double) value).doubleValue(), 6), newUnitIndex);
		}

		return 0;
	}

	ArgbColor colorValue()
	{
		// Non-color values give black.
		if (type == 3) // Color
		{
			return (ArgbColor) value;
		}

		return ArgbColor.BLACK;
	}

	Object rawValue()
	{
		return value;
	}

	int getType()
	{
		return type;
	}

	int getUnitIndex()
	{
		return unitIndex;
	}

	private static double toBase(double value, int unitIndex)
	{
		return value / UNIT_FACTORS[unitIndex];
	}

	private static double toUnitValue(double value, int unitIndex)
	{
		return value * UNIT_FACTORS[unitIndex];
	}

	private static boolean isShorthand(String property)
	{
		return SHORTHANDS.contains(property);
	}
}
