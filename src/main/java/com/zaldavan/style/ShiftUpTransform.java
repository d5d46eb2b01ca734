/*
 * Prefix operator multiplying a number by 0.01 and adding two decimal places, so 5 becomes 0.05.
 */
package com.zaldavan.style;

class ShiftUpTransform extends ShiftTransform {
    @Override
    protected FormatBase shift(Signum value) {
        return Signum.createFromWithDecimals(value, value.getNumber() * 0.01, value.getDecimalPlaces() + 2);
    }

    @Override
    int getPrecedence() { return 1; }
}
