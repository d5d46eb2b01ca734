/*
 * Holds a number as a format value of type 3, together with how it is shown: currency symbol,
 * thousands separator, parentheses and a decimal-place count. parse turns user text into a value
 * and records those traits from the text. The factory methods build from a value, then switch on
 * currency and thousands grouping when any Signum in the given format list has them. formatText
 * renders the value either from those traits or from an explicit number pattern.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.RegexPattern;
import imaging.NumberFormat2;
import java.util.Iterator;

class Signum extends FormatBase
{
	/**
	 * A fallback match for common currency symbols, used when the locale's own symbol is absent.
	 */
	private static RegexPattern CURRENCY_PATTERN;

	private double value;
	private int decimalPlaces;
	private boolean currency;
	private boolean thousandsSeparator;
	private boolean parenthesized;

	Signum(double value)
	{
		this.value = value;
		// Decimal places are the characters after a literal '.' in the formatted text. For
		// example, text 3.125 gives 3, and text with no dot gives 0.
		String formatted = NumberFormat2.formatDouble(value);
		int dot = formatted.indexOf('.');
		this.decimalPlaces = dot != -1 ? formatted.substring(dot + 1).length() : 0;
	}

	private Signum(double value, boolean currency, boolean thousandsSeparator, boolean parenthesized, int decimalPlaces)
	{
		this.value = value;
		this.currency = currency;
		this.thousandsSeparator = thousandsSeparator;
		this.parenthesized = parenthesized;
		this.decimalPlaces = decimalPlaces;
	}

	static Signum createFrom(FormatBase format0, double value)
	{
		FormatList formats = new FormatList();
		formats.add(format0);
		return createFromListDefault(formats, value);
	}

	static Signum createFromWithDecimals(FormatBase format0, double value, int decimalPlaces)
	{
		FormatList formats = new FormatList();
		formats.add(format0);
		return buildFromList(formats, value, decimalPlaces);
	}

	static Signum createMerged(FormatBase format0, FormatBase format1, double value, int decimalPlaces)
	{
		FormatList formats = new FormatList();
		formats.add(format0);
		formats.add(format1);
		return buildFromList(formats, value, decimalPlaces);
	}

	static Signum createFromList(FormatList formats, double value, int decimalPlaces)
	{
		return buildFromList(formats, value, decimalPlaces);
	}

	private static Signum createFromListDefault(FormatList formats, double value)
	{
		return buildFromList(formats, value, -1);
	}

	private static Signum buildFromList(FormatList list, double value, int decimalPlaces)
	{
		Signum result = new Signum(value);
		// A negative decimalPlaces, as createFromListDefault passes, keeps the count derived from
		// the value; 0 or more replaces it.
		if (decimalPlaces > -1)
		{
			result.setDecimalPlaces(decimalPlaces);
		}

		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			result.mergeFlags((FormatBase) iterator.next());
		}

		return result;
	}

	void mergeFlags(FormatBase format)
	{
		// The cast below relies on type 3 meaning a Signum.
		if (format.getType() != 3)
		{
			return;
		}

		Signum sg = (Signum) format;
		// Flags are only ever switched on, so any currency format in the list makes the result
		// currency. Parentheses and decimal places are not merged.
		if (sg.isCurrency())
		{
			currency = true;
		}

		if (sg.hasThousandsSeparator())
		{
			thousandsSeparator = true;
		}
	}

	static Signum parse(String input)
	{
		if (!Checks.hasText(input))
		{
			return null;
		}

		boolean negative = false;
		// A lone '-' is not stripped.
		if (input.length() > 1 && input.charAt(0) == '-')
		{
			input = input.substring(1, input.length());
			negative = true;
		}

		// Checked on the text before the parentheses and currency are removed.
		boolean hasThousands = input.indexOf(NumberFormat2.groupingSeparator()) != -1;
		boolean[] parenDetected = new boolean[] {false};
		// Parentheses are stripped before the currency, so ($5) counts as parenthesized but $(5)
		// does not.
		input = stripParentheses(input, parenDetected);
		boolean parenthesized = parenDetected[0];
		boolean[] currencyDetected = new boolean[] {false};
		input = stripCurrency(input, currencyDetected);
		boolean hasCurrency = currencyDetected[0];
		input = input.trim();
		int fractionDigits = countDecimals(input);
		double value = NumberFormat2.parseLocalizedDecimal(input);
		// Falls back to lenient parsing only when the localized parse gives NaN. If both give NaN,
		// the method returns null.
		value = Double.isNaN(value) ? NumberFormat2.parseDoubleLenient(input) : value;
		// Parentheses mean negative and combine with a leading minus by XOR: (5) gives -5, while
		// -(5) gives 5.
		boolean isNegative = negative ^ parenthesized;
		if (!Double.isNaN(value))
		{
			return new Signum(isNegative ? -value : value, hasCurrency, hasThousands, parenthesized, fractionDigits);
		}

		return null;
	}

	private static int countDecimals(String normalized)
	{
		// Counts every character after the first decimal separator. With '.' as the separator,
		// 1234.567 gives 8 - 4 - 1 = 3.
		int sep = normalized.indexOf(NumberFormat2.decimalSeparator());
		if (sep == -1)
		{
			return 0;
		}

		return normalized.length() - sep - 1;
	}

	private static String stripCurrency(String input, boolean[] hasCurrency)
	{
		// The locale's own currency symbol is tried first, and every occurrence is removed. Only
		// when it is absent does CURRENCY_PATTERN decide the flag and strip its matches.
		String symbol = NumberFormat2.localizeSymbols(input);
		String currency = NumberFormat2.currencySymbol();
		hasCurrency[0] = symbol.indexOf(currency) >= 0;
		if (hasCurrency[0])
		{
			return symbol.replace(currency, "");
		}
		else
		{
			hasCurrency[0] = CURRENCY_PATTERN.isMatch(symbol);
			return CURRENCY_PATTERN.replaceAll(symbol, "");
		}
	}

	private static String stripParentheses(String input, boolean[] hasParentheses)
	{
		if (input.startsWith("(") && input.endsWith(")"))
		{
			hasParentheses[0] = true;
			return input.substring(1, input.length() - 1);
		}

		hasParentheses[0] = false;
		return input;
	}

	@Override
	String formatText(String pattern, boolean hasHand, boolean hasColon)
	{
		if (!Checks.hasText(pattern))
		{
			// Without a pattern, the output follows the stored currency, grouping and
			// decimal-place settings.
			return NumberFormat2.formatNumberPattern(value, currency, thousandsSeparator, decimalPlaces);
		}

		return NumberFormat2.formatNumberWithPattern(value, pattern, false, hasHand, hasColon);
	}

	@Override
	boolean tryGetNumbers(double[] target)
	{
		// Always succeeds and fills only target[0].
		target[0] = value;
		return true;
	}

	@Override
	double getNumber()
	{
		return value;
	}

	@Override
	boolean asBoolean()
	{
		return value != 0.0;
	}

	@Override
	String asString()
	{
		return formatText(null, false, false);
	}

	@Override
	int getType()
	{
		// The type tag that mergeFlags checks before treating a format as a Signum.
		return 3;
	}

	boolean isCurrency()
	{
		return currency;
	}

	boolean hasThousandsSeparator()
	{
		return thousandsSeparator;
	}

	int getDecimalPlaces()
	{
		return decimalPlaces;
	}

	void setDecimalPlaces(int value)
	{
		this.decimalPlaces = value;
	}

	static
	{
		CURRENCY_PATTERN = new RegexPattern("(\\$|\u20ac|\u00a5|\u00a3|CHF|C\\$|kr|HK\\$|\u0440)", 66);
	}
}
