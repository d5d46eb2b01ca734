package com.zaldavan.style;

class OperandLayout extends ValueFunction {
  @Override
  protected FormatBase combine(Signum left, Signum right) {
    int decimalPlaces = Math.max(left.getDecimalPlaces(), right
      .getDecimalPlaces());
    return Signum.createMerged(left, right, left.doubleValue() - right
      .doubleValue(), decimalPlaces);
  }

  @Override
  int getPrecedence() {
    return 4;
  }
}
