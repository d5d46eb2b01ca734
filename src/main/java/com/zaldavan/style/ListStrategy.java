/*
 * A function that takes no arguments (minimum and maximum count 0) and accepts only kind 5;
 * combining always yields a false BooleanValue.
 */
package com.zaldavan.style;

class ListStrategy extends NumericFunction {
	@Override
	protected FormatBase combine(FormatList range) {
		return new BooleanValue(false);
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
	protected boolean acceptsKind (int kind) {
		return (kind == 5);
	}
}
