/*
 * A format value of type 6 that holds a name string. Each call parses the name afresh, as a Signum
 * or as a date pattern, and gives null, or false with 0, when the parse fails.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import imaging.NumberFormat2;

class TextVariant extends FormatBase
{
	private String m_name;
	
	TextVariant(String name)
	{
		m_name=name;
	}
	
	@Override
	String formatText(String text, boolean compressed, boolean alternate)
	{
		Signum value=Signum.parse(m_name);
		return value!=null ? value.formatText(text, compressed, alternate) : null;
	}

	@Override
	String formatValue(String text, int mode)
	{
		DateTimeValue value=NumberFormat2.parseDateFormat(m_name);
		// DateTimeValue.MIN_VALUE counts as a failed parse, giving null instead of a formatted
		// text.
		return !DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE) ? DateFormatter.formatPattern(text, value, mode) : null;
	}

	@Override
	boolean tryGetNumbers(double[] result)
	{
		Signum value=Signum.parse(m_name);
		if(value!=null)
		{
			result[0]=value.getNumber();
			return true;
		}
		else
		{
			// On failure result[0] is set to 0, so the caller never reads a leftover value.
			result[0]=0;
			return false;
		}
	}

	@Override
	String asString() {
		return m_name;
	}

	@Override
	int getType() {
		return 6;
	}
}
