package com.zaldavan.style;

class MultiplyOperation extends ValueFunction {

	@Override
	protected FormatBase combine(Signum left, Signum right) {
		// The result keeps the larger scale of the two operands: 1.5 × 2.25 gives 3.375 with 2
		// decimal places.
		int decimalPlaces = Math.max(left.getDecimalPlaces(), right.getDecimalPlaces());
		return NumericValue.createMerged(left, right, left.doubleValue() * right.doubleValue(), decimalPlaces);
	}

	@Override
	int getPrecedence() {
		// Precedence 3 for multiplication.
		return 3;
	}
}
