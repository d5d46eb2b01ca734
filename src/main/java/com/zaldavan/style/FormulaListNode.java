package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;

/**
 * A shape guide formula of two operands (at2, cos, max, min, sin, tan): parts 1 and 2 of the
 * formula text.
 */
class FormulaListNode extends Formula
{
	private DoubleBinaryOperator function;
	private String firstOperand;
	private String secondOperand;

	/**
	 * Part 0 is not read here; fewer than three parts are refused.
	 */
	FormulaListNode(String[] formulaParts, DoubleBinaryOperator function)
	{
		// Parts past index 2 are ignored.
		if (formulaParts.length < 3)
			throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");

		this.firstOperand = formulaParts[1];
		this.secondOperand = formulaParts[2];
		this.function = function;
	}

	@Override
	public double evaluate(EvalContext context)
	{
		// The first operand is always the function's first argument; swapping them changes
		// functions such as at2.
		double firstValue = ValueResolver4.resolveValue(this.firstOperand, context);
		double secondValue = ValueResolver4.resolveValue(this.secondOperand, context);
		return this.function.applyAsDouble(firstValue, secondValue);
	}
}
