package com.zaldavan.style;

/**
 * Pairs the name of an item with its index.
 */
class NamedIndex {
	private String name;
	private int index;

	String getName() {
		return name;
	}

	void setName(String value) {
		name = value;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int value) {
		index = value;
	}
}
