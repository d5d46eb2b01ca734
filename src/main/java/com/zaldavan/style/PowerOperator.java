/*
 * Raises the first operand to the power of the second with Math.pow. The merged result gets the
 * sum of both operands' decimal places. Precedence 2 is what handleOperator compares.
 */
package com.zaldavan.style;

class PowerOperator extends ValueFunction {
	@Override
	protected FormatBase combine(Signum b1, Signum b2) {		
		final int dp = b1.getDecimalPlaces() + b2.getDecimalPlaces();

		return Signum.createMerged(b1, b2, Math.pow(b1.getNumber(), b2.getNumber()), dp);
	}

	@Override
	int getPrecedence() {
		return 2;
	}
}
