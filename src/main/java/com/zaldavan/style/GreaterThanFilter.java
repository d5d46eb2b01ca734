/*
 * Strict greater-than comparison of two numbers, sharing precedence 6 with the greater-or-equal
 * comparison.
 */
package com.zaldavan.style;

class GreaterThanFilter extends ValueFunction {
	@Override
	protected FormatBase combine(Signum a, Signum b) {
		return new BooleanValue(a.getNumber() > b.getNumber());
	}
	
	@Override
	int getPrecedence() {
		return 6;
	}
}
