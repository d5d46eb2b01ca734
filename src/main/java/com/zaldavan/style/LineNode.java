/*
 * Content node of kind 2 that adds no state to the base settings.
 */
package com.zaldavan.style;

class LineNode extends ContentNode {

	@Override
	int getKind() {
		return 2;
	}
}
