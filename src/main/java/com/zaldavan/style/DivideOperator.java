/*
 * Divides one number by another, and yields an error field instead of a result when the divisor is
 * zero.
 */
package com.zaldavan.style;

class DivideOperator extends ValueFunction {

    @Override
    protected FormatBase combine(Signum left, Signum right) {

        if (right.getNumber() == 0.0) {
            return new ParseErrorField("!Zero Divide");
        }

        // Decimals are the sum of both operands' places, but at least 2; places 1 and 0 give 2,
        // while places 3 and 2 give 5.
        int decimals = Math.max((left.getDecimalPlaces() +
            right.getDecimalPlaces()), 2);

        return Signum.createMerged(left, right,
            left.getNumber() / right.getNumber(),
            decimals);
    }

    @Override
    int getPrecedence() {
        return 3;
    }

}
