/*
 * Adds the shift to the baseline's raw value and returns a new NullableDouble, e.g. baseline 4 and
 * shift 2.5 give 6.5.
 */
package com.zaldavan.style;

import imaging.NullableDouble;

class OffsetTransformer extends LengthRule {
  @Override
  protected NullableDouble accumulateDouble(NullableDouble baseline, double shift) {
    double shiftedBaseline = baseline.getRawValue();
    shiftedBaseline += shift;
    return new NullableDouble(shiftedBaseline);
  }
}
