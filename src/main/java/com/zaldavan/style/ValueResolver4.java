/*
 * Parses text as a number, and when the parse gives NaN, looks the text up by name in the context.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class ValueResolver4
{
	public static double resolveValue(String value, EvalContext context)
	{
		double number = NumberFormat2.parseLocalDouble(value);
		if (!Double.isNaN(number))
			return number;

		return context.lookupValue(value);
	}
}
