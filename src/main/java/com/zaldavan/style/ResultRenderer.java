/*
 * A function with zero minimum and maximum counts that accepts only kind 5 and always returns the
 * boolean true.
 */
package com.zaldavan.style;

class ResultRenderer extends NumericFunction {

	@Override
	protected FormatBase combine(FormatList list) {
		return new BooleanValue(true);
	}

	@Override
	protected int getMinCount() {
		return 0;
	}

	@Override
	protected int getMaxCount() {
		return 0;
	}

	@Override
	protected boolean acceptsKind(int level) {
		return level == 5;
	}

}
