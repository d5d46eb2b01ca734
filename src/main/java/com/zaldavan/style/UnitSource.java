package com.zaldavan.style;

/**
 * A countable that always reports exactly one item.
 */
class UnitSource implements Sized {

	UnitSource() {
	}

	@Override
	public int size() {
		return 1;
	}
}
