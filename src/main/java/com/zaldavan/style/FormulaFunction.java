/*
 * Formula that resolves one operand name against an evaluation context and passes the resulting
 * number through a scaling function.
 */
package com.zaldavan.style;

class FormulaFunction extends Formula
{
	private ScalingFunction operation;
	private String operand;

	FormulaFunction(String[] formulaParts, ScalingFunction operation)
	{
		// Only index 1 is read; index 0 and any later parts are ignored.
		if (formulaParts.length < 2)
			throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");

		this.operand = formulaParts[1];
		this.operation = operation;
	}

	@Override
	public double evaluate(EvalContext context)
	{
		double argument = ValueResolver4.resolveValue(getOperand(), context);
		return this.operation.scale(argument);
	}

	String getOperand()
	{
		return this.operand;
	}
}
