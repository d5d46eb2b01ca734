package com.zaldavan.style;

/**
 * Yields one boolean that is true only when both arguments are true.
 */
class PairFormatRule extends Operator {
	@Override
	protected Element3 createLayout(Arguments arguments) {
		boolean resolvedValue = arguments.get(0).isTrue() && arguments.get(1).isTrue();
		return new BooleanElement(resolvedValue);
	}

	@Override
	protected int argumentCount() {
		return 2;
	}

	@Override
	protected int resultCount() {
		return 2;
	}

	@Override
	protected boolean acceptsType(int type) {
		// Only argument type 5 is accepted.
		return type == 5;
	}
}
