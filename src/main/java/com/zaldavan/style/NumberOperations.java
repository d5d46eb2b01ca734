/*
 * Supplies the accumulation steps for a LengthRule that multiplies values together. Accumulation
 * starts from an empty NullableDouble, and each value is multiplied into it. A count step only
 * turns an empty result into 0.0, and emptyValue gives Signum(0.0).
 */
package com.zaldavan.style;

import imaging.NullableDouble;

class NumberOperations extends LengthRule {
    @Override
    protected NullableDouble accumulateDouble(NullableDouble seed, double value) {
        if (seed.isPresent()) {
            return new NullableDouble(seed.getValue() * value);
        } else {
            return new NullableDouble(value);
        }
    }

    @Override
    protected NullableDouble accumulateCount(NullableDouble seed, int count) {
        if (seed.isPresent()) {
            return seed;
        } else {
            return new NullableDouble(0.0);
        }
    }

    @Override
    protected NullableDouble createInitial() {
        return new NullableDouble();
    }

    @Override
    protected FormatBase emptyValue() {
        return new Signum(0.0);
    }
}
