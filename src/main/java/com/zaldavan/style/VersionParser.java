/*
 * Checks whether a string is a plain number in the current number format and records what it found
 * as bit flags: 1 valid, 2 decimal separator, 4 minus, 8 currency prefix, 16 currency suffix, 32
 * and 64 leading and trailing space. parse trims the text, then reads an optional minus, an
 * optional currency symbol, digits with at most one separator, and an optional currency symbol at
 * the end. Any failure clears all flags.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class VersionParser 
{
	private int flags;
	private String normalized;
	private int length;

	public VersionParser(String source)
	{
		parse(source);
	}

	public boolean isLeadingWhitespace(){ return (flags & 0x20) == 32; }
	public boolean isTrailingWhitespace(){ return (flags & 0x40) == 64; }
	public boolean isValid(){ return (flags & 1) == 1; }
	public boolean hasSeparator(){ return (flags & 2) == 2; }
	public boolean isNegative(){ return (flags & 4) == 4; }
	public boolean hasPrefix(){ return (flags & 8) == 8; }
	public boolean hasSuffix(){ return (flags & 0x10) == 16; }

	public int getLength(){ return length; }
	public String getNormalized(){ return normalized; }
	
	public void parse(String source) 
	{
		flags = 0;
		length = 0;

		// Input that fails Checks.hasText leaves normalized empty and all flags clear.
		if (!Checks.hasText(source))
		{
			normalized = "";
			return;
		}
		
		if (Checks.isSpaceChar((int)source.charAt(0)))
			flags |= 0x20;
		
		if (Checks.isSpaceChar((int)source.charAt(source.length() - 1)))
			flags |= 0x40;

		normalized = StringUtils2.trim(source);
		
		// Input of only spaces loses its space flags here and is invalid.
		if (normalized.length() < 1)
		{
			flags = 0;
			return;
		}

		int index = 0;

		if (normalized.charAt(index) == '-')
		{
			if (normalized.length() < 2)
			{
				flags = 0;
				return;
			}
			
			flags |= 4;
			index++;
		}

		String cur = NumberFormat2.currencySymbol();
		
		// The symbol is accepted only after the optional minus, and a symbol with nothing after it
		// makes the input invalid.
		if (normalized.startsWith(cur, index))
		{
			index += cur.length();
			if (index == normalized.length())
			{
				flags = 0;
				return;
			}

			flags |= 8;
		}

		char point = NumberFormat2.decimalSeparator();
		int startIndex = index;
		
		while (index < normalized.length())
		{
			if (Character.isDigit(normalized.charAt(index)))
				index++;
			else if (!hasSeparator() && normalized.charAt(index) == point)
			{
				flags |= 2;
				length = index - startIndex;
				// With '.' as the separator, a separator with no digits before it passes only if a
				// digit follows: ".5" is valid with length 0, while "." and ".x" fail.
				if (length == 0 && (index == normalized.length() - 1 || !Character.isDigit(normalized.charAt(index + 1))))
				{
					flags = 0;
					return;	// error: need leading number
				}

				index++;
			}
			else
				break;
		}

		// For example, "123" gives length 3, while "12.345" keeps the 2 counted before the
		// separator.
		if (!hasSeparator())
			length = index - startIndex;

		if (index < normalized.length())
		{
			// Leftover text must be exactly the currency symbol, and only when there was no
			// prefix; anything else makes the result invalid with length 0.
			if (hasPrefix() || (normalized.length() - index != cur.length()) || !normalized.substring(index).equals(cur))
			{
				flags = 0;
				length = 0;
				return;	// error: may have prefix or postfix, but not both
			}

			flags |= 0x10;
		}

		flags |= 1;
	}
}
