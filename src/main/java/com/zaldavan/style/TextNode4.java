/*
 * Content node of kind 1 that adds no state to the base settings.
 */
package com.zaldavan.style;

class TextNode4 extends ContentNode {

	@Override
	int getKind() {
		return 1;
	}
}
