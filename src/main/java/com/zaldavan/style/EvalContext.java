package com.zaldavan.style;

/**
 * Supplies the values of named variables to formula evaluation.
 */
interface EvalContext
{
	/** The value of the named variable. */
	double lookupValue(String name);
}
