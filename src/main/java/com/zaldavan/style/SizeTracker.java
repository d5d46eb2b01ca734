/*
 * Accumulates the largest value seen, starting from an absent value. A count step turns an absent
 * value into 0.0 and leaves a present one unchanged, and the empty result is a Signum of 0.0.
 */
package com.zaldavan.style;

import imaging.NullableDouble;

class SizeTracker extends LengthRule {

	@Override
	protected NullableDouble accumulateDouble(NullableDouble value,
			double newValue) {
		return value.isPresent() ? new NullableDouble(Math.max(
			value.getValue(), newValue)) : new NullableDouble(newValue);
	}

	@Override
	protected NullableDouble accumulateCount(NullableDouble value, int count) {
		return value.isPresent() ? value : new NullableDouble(0.0);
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
