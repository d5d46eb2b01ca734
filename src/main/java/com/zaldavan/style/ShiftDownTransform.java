/*
 * Prefix operator that negates a number and keeps its decimal places, so 2.50 becomes -2.50; it
 * has precedence 1 and is right-associative.
 */
package com.zaldavan.style;

class ShiftDownTransform extends ShiftTransform {
    @Override
    protected FormatBase shift(Signum value) {
        return Signum.createFromWithDecimals(value, -value.getNumber(), value.getDecimalPlaces());
    }

    @Override
    int getPrecedence() { return 1; }

    @Override
    boolean isRightAssociative() { return true; }
}
