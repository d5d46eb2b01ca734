package com.zaldavan.style;

class NodeUtil {
	/**
	 * Looks only at the immediate parent: whether the node stands inside a paragraph (8).
	 */
	static boolean isFollowedByBreak(BookmarkElement node) {
		BookmarkElement next = node.getParent();
		return next != null && next.getNodeType() == 8;
	}

	/**
	 * Returns the next type 18 block flagged as a marker, or null when none follows.
	 */
	static BookmarkElement findNextMarker(BookmarkElement node) {
		for(BookmarkElement next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
			if(next.getNodeType() == 18 && ((Block)next).isMarker()) {
				return next;
			}
		}
		return null;
	}
}
