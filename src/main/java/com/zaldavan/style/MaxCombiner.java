package com.zaldavan.style;

class MaxCombiner implements BinaryOperator {

	@Override
	public double combine(double value, double newValue) {
		// A tie, or NaN on either side, returns newValue.
		return value > newValue ? value : newValue;
	}
}
