package com.zaldavan.style;

import java.util.function.DoubleBinaryOperator;

/**
 * Returns the larger operand; on a tie, or when either operand is NaN, the comparison fails and
 * newValue is returned.
 */
class MaxCombiner implements DoubleBinaryOperator {

	@Override
	public double applyAsDouble(double value, double newValue) {
		return value > newValue ? value : newValue;
	}
}
