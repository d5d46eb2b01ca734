/*
 * Adds each item of a TextSpanList to this list's items through ListUtils.
 */
package com.zaldavan.style;

import imaging.*;

class TextContainer extends ObjectListBase {
	void addChild(TextSpanList text) {
		ListUtils.addAllList(this.items, text);
	}
}
