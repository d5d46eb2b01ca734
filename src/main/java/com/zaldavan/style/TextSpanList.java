/*
 * addSpan passes a single HullVertex to ListUtils.addAllList, and getSpan casts stored items back
 * to HullVertex, so the list should hold only that type.
 */
package com.zaldavan.style;

import imaging.*;

/**
 * Typed list of HullVertex items over ObjectListBase.
 */
class TextSpanList extends ObjectListBase {
	TextSpanList() {
	}

	TextSpanList(int initialCapacity) {
		super(initialCapacity);
	}

	void addSpan(HullVertex span) {
		ListUtils.addAllList(this.items, span);
	}

	HullVertex getSpan(int index) {
		return (HullVertex) this.items.get(index);
	}
}
