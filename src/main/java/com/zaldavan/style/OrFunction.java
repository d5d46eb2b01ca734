package com.zaldavan.style;

/**
 * The OR function: true when either of its two arguments is true.
 */
class OrFunction extends NumericFunction {
	@Override
	protected FormatBase combine(FormatList arguments) {
		// get(0) and get(1) rely on the count being exactly two, from getMinCount and getMaxCount.
		return new BooleanValue(arguments.get(0).asBoolean() || arguments.get(1).asBoolean());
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
