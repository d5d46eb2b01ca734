/*
 * Binary formula that resolves two operand strings against an evaluation context and combines the
 * results with a supplied DoubleBinaryOperator.
 */
package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;

class BinaryFormula extends Formula
{
	private DoubleBinaryOperator operator;
	private String leftOperand;
	private String rightOperand;

	BinaryFormula(String[] formula, DoubleBinaryOperator operator)
	{
		// Needs at least three parts: element 0 is not read here, element 1 is the left operand
		// and element 2 is the right operand.
		if (formula.length < 3) throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
        
		leftOperand = formula[1];
        rightOperand = formula[2];
        this.operator = operator;
	}
	
	@Override
	public double evaluate(EvalContext lookup)
	{
		// Both operands are resolved before the operator runs; with a subtracting operator and
		// resolved values 10 and 4, the result is 6.
		double leftValue = ValueResolver4.resolveValue(getLeftOperand(), lookup);
        double rightValue = ValueResolver4.resolveValue(getRightOperand(), lookup);
        return operator.applyAsDouble(leftValue, rightValue);
	}

	String getLeftOperand()
	{
		return leftOperand;
	}

	String getRightOperand()
	{
		return rightOperand;
	}
}
