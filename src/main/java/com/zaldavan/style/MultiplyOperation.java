/*
 * Binary operation multiplying two numbers and keeping the larger decimal-place count, so 1.5 (1
 * place) times 2.25 (2 places) gives 3.375 with 2 places.
 */
package com.zaldavan.style;

class MultiplyOperation extends ValueFunction {

	@Override
	protected FormatBase combine(Signum left, Signum right) {
		int decimalPlaces = Math.max(left.getDecimalPlaces(), right.getDecimalPlaces());
		return Signum.createMerged(left, right, left.getNumber() * right.getNumber(), decimalPlaces);
	}

	@Override
	int getPrecedence() {
		return 3;
	}
}
