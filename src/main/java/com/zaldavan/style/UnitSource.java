package com.zaldavan.style;

/**
 * A countable that always reports exactly one item.
 */
class UnitSource implements Countable {

	UnitSource() {
	}

	@Override
	public int count() {
		return 1;
	}
}
