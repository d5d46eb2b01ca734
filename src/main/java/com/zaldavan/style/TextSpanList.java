package com.zaldavan.style;

import imaging.*;

/**
 * Typed list of TextSpan items over ObjectListBase.
 */
class TextSpanList extends ObjectListBase {
	TextSpanList() {
	}

	TextSpanList(int initialCapacity) {
		super(initialCapacity);
	}

	void addSpan(TextSpan span) {
		ListUtils.addAllList(this.items, span);
	}

	TextSpan getSpan(int index) {
		return (TextSpan) this.items.get(index);
	}
}
