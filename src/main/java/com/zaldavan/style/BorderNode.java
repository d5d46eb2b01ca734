/*
 * Content node of kind 0 that stores two IntPair2 values, each read and replaced on its own and
 * null until set.
 */
package com.zaldavan.style;

class BorderNode extends ContentNode {

	private IntPair2 first;
	private IntPair2 second;

	@Override
	int getKind() {
		return 0;
	}

	IntPair2 getFirst() {
		return first;
	}

	void setFirst(IntPair2 area) {
		first = area;
	}

	IntPair2 getSecond() {
		return second;
	}

	void setSecond(IntPair2 area) {
		second = area;
	}
}
