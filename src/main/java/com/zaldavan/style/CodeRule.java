package com.zaldavan.style;

/**
 * Unary operator that negates one boolean argument of type 5.
 */
class CodeRule extends Operator {

	@Override
	protected FormatBase createTarget(FormatList list) {
		return new BooleanValue(!list.get(0).booleanValue());
	}

	@Override
	protected int getMinArgs() {
		return 1;
	}
	
	@Override
	protected int getMaxArgs() {
		return 1;
	}

	@Override
	protected boolean accepts(int type) {
		return type == 5;
	}

}
