/*
 * Extends the inherited node match so that a type-33 paragraph with style id 16 also matches, and
 * reports style id 18.
 */
package com.zaldavan.style;

class LimitUpperElement extends StyleProperties2 {

	@Override
	boolean matchesNode(BookmarkElement node) {
		if (super.matchesNode(node)) {
			return true;
		}

		if (node.getNodeType() == 33) {
			return ((Paragraph) node).getProperties().getStyleId() == 16;
		}

		return false;
	}

	@Override
	int getStyleId() {
		return 18;
	}
}
