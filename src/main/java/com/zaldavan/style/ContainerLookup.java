package com.zaldavan.style;

/**
 * Finds the property container of a node: the run properties of an inline node.
 */
class ContainerLookup {
	/**
	 * The run properties of an inline node (an Element2); null for any other node.
	 */
	static ElementContainer containerOf(BookmarkElement node) {
		// A null node also fails instanceof, so it yields null too.
		return node instanceof Element2 ? ((Element2) node).getAttributes() : null;
	}
}
