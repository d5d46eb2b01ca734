/*
 * A two-argument rule that returns the logical AND of both arguments as a BooleanValue. It
 * requires exactly two arguments and accepts only argument kind 5.
 */
package com.zaldavan.style;

class PairFormatRule extends NumericFunction {
	@Override
	protected FormatBase combine(FormatList arguments) {
		boolean resolvedValue = arguments.get(0).asBoolean() && arguments.get(1).asBoolean();
		return new BooleanValue(resolvedValue);
	}

	@Override
	protected int getMinCount() {
		return 2;
	}

	@Override
	protected int getMaxCount() {
		return 2;
	}

	@Override
	protected boolean acceptsKind(int type) {
		return type == 5;
	}
}
