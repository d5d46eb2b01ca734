package com.zaldavan.style;

import imaging.Checks;
import imaging.NumberFormat2;

/**
 * Represents the expression for CSS.  
 */
class ExpressionLength
{
	// expression text
	private String text;
	
	/**
	 * Constructs the length for the value specified.
	 * @param value the value
	 */
	ExpressionLength(double value)
	{
		// The value is stored as text formatted to nine digits and parsed again on evaluate.
		text = NumberFormat2.formatDoubleNineDigits(value);
	}
	
	/**
	 * Constructs the length.
	 * @param text the text
	 */
	ExpressionLength(String text)
	{
		// Text that fails the check falls back to "0", so evaluate always has something to parse.
		if (!Checks.hasText(text)) 
			this.text = "0";
		else
			this.text = text;
	}
	
	/**
	 * Evaluates the length.
	 * @param context the context used
	 * @return the evaluated value
	 */
	double evaluate(EvalContext context)
	{
		return ValueResolver4.resolveValue(text, context);
	}

	/**
	 * Returns the text.
	 * @return the text
	 */
	String getText()
	{
		return text;
	}
}
