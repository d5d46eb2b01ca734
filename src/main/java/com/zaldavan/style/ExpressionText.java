package com.zaldavan.style;

import imaging.Checks;
import imaging.Units;

/**
 * Represents the text for CSS.
 */
class ExpressionText
{
	// text
	private String text;
	
	/**
	 * Constructs the text.
	 * @param text the text
	 */
	ExpressionText(String text)
	{
		// Text that fails the check falls back to "0".
		if (!Checks.hasText(text)) 
			this.text = "0";
		else
			this.text = text;
	}
	
	/**
	 * Evaluates the text.
	 * @param context the context used
	 * @return the evaluated value
	 */
	double evaluate(EvalContext context)
	{
		return ValueResolver4.resolveValue(text, context);
	}

	/**
	 * Returns the evaluated value as percent.
	 * @param context the context used
	 * @return the evaluated value
	 */
	double evaluateAsPercent(EvalContext context)
	{
		// The evaluated value is converted to a unit fraction.
		return (Units.toUnitFraction(this.evaluate(context)));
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
