/*
 * Subtracts the right Signum from the left, keeping the larger decimal-place count, e.g. 5.25 and
 * 1.5 give 3.75 at two places; precedence is 4.
 */
package com.zaldavan.style;

class OperandLayout extends ValueFunction {
  @Override
  protected FormatBase combine(Signum left, Signum right) {
    int decimalPlaces = Math.max(left.getDecimalPlaces(), right
      .getDecimalPlaces());
    return Signum.createMerged(left, right, left.getNumber() - right
      .getNumber(), decimalPlaces);
  }

  @Override
  int getPrecedence() {
    return 4;
  }
}
