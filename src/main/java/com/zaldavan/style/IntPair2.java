package com.zaldavan.style;

/**
 * One end of a connector: the id of the shape it joins and the index of the connection site on
 * that shape.
 */
class IntPair2 {
	private int id;
	private int index;

	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	IntPair2(int id, int index) {
		this.id = id;
		this.index = index;
	}

	int getId() {
		return id;
	}

	int getIndex() {
		return index;
	}
}
