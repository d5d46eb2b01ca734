/*
 * Fills in LengthRule's hooks. Values are summed from an absent start and the sum is divided by
 * the count. The widest figure is raised to at least 2, and includesEmpty answers false.
 */
package com.zaldavan.style;

import imaging.NullableDouble;

class MinimumWidthLayout extends LengthRule {
	@Override
	protected NullableDouble accumulateDouble(final NullableDouble total, final double a) {
		return new NullableDouble(total.getRawValue() + a);
	}

	@Override
	protected int mergeMax(final int widest, final Signum m) {
		return Math.max(super.mergeMax(widest, m), 2);
	}

	@Override
	protected NullableDouble accumulateCount(final NullableDouble total, final int count) {
		// An absent total stays absent; otherwise it is averaged, e.g. 30.0 over 4 gives 7.5.
		return !total.isPresent() ? new NullableDouble() : new NullableDouble(total.getRawValue() / count);
	}

	@Override
	protected NullableDouble createInitial() {
		return new NullableDouble();
	}

	@Override
	protected boolean includesEmpty() {
		return false;
	}
}
