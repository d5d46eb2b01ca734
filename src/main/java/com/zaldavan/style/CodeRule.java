/*
 * Takes exactly one argument, accepted only when its kind is 5, and returns a BooleanValue holding
 * that argument's boolean negated.
 */
package com.zaldavan.style;

class CodeRule extends NumericFunction {

	@Override
	protected FormatBase combine(FormatList list) {
		return new BooleanValue(!list.get(0).asBoolean());
	}

	@Override
	protected int getMinCount() {
		return 1;
	}
	
	@Override
	protected int getMaxCount() {
		return 1;
	}

	@Override
	protected boolean acceptsKind(int type) {
		return type == 5;
	}

}
