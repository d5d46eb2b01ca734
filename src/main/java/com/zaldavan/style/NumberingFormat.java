/*
 * Handles plain decimal list numbering such as "1." or "1.2.". matches accepts only the format
 * "1", and parse pulls leading multi-level numbers out of text.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Conversions;
import imaging.ListUtils;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.ArrayList;

class NumberingFormat extends NumberingStyle
{
	NumberingFormat()
	{
		super(false, true, 0);
	}
	
	@Override
	boolean matches(String format)
	{
		return "1".equals(format);
	}
	
	@Override
	String formatNumber(String value)
	{
		// A value that fails to parse comes back as Integer.MIN_VALUE and yields "". Otherwise the
		// result is one more than the value, so "4" gives "5".
		int n = NumberFormat2.tryParseInt(value);
		if (n == Integer.MIN_VALUE)
			return "";
	
		return Integer.toString(n + 1);
	}
	
	@Override
	NumberingMatch parse(String text)
	{
		// A bare integer, or text starting with '0', is not treated as numbering.
		if (NumberFormat2.isInteger(text))
			return null;
	
		RegexPattern re = new RegexPattern("^\\d+(\\.|\\s|(?!.))");
	
		if (text.length() > 0 && text.charAt(0) == '0')
			return null;
	
		ArrayList numbers = new ArrayList();
		char c = '\0';
		int matchLen = 0;
		// Remaining text still to be matched; the original text is kept for the result.
		String rest = text;
	
		RegexMatch m;
		// Each match is digits followed by a dot, a whitespace character or the end of the text.
		// For example, "1.2. Item" matches "1." then "2.", drops the delimiters to give "1" and
		// "2", then fails on " Item". The loop also stops after any match that ends in a space.
		do
		{
			m = re.match(rest);
			if (!m.isFound())
				break;
	
			c = m.group().charAt(m.group().length() - 1);
			boolean includeSpecial = Checks.isDigit(c);
			String numStr = includeSpecial ? m.group() : m.group().substring(0, 0 + (m.group().length() - 1));
			ListUtils.addAndGetIndex(numbers, numStr);
			matchLen += m.group().length();
	
			rest = StringUtils2.remove(rest, 0, m.length());
		}
		while (!Checks.endsWith(m.group(), " ", true));
	
		if (numbers.size() == 0)
			return null;
	
		// When isEnabled is false, only numbers ending in a dot are accepted.
		if (!this.isEnabled() && c != '.')
			return null;
	
		String[] arr = new String[numbers.size()];
		for (int i = 0; i < numbers.size(); i++)
			arr[i] = (String)numbers.get(i);
	
		String matchText = text.substring(0, 0 + matchLen);
		matchText = StringUtils2.trim(matchText);
		return new NumberingMatch(arr, matchText);
	}
	
	@Override
	String formatLabel(int level)
	{
		// Level 2 gives three segments, each one Conversions.toChar(i) followed by ".".
		String label = "";
		for (int i = 0; i <= level; i++)
		{
			label = StringUtils2.concatStrings(label, Conversions.toChar(i) + ".");
		}
	
		return label;
	}
}
