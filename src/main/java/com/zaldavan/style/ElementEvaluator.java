package com.zaldavan.style;

/**
 * Evaluates the node of a field, giving the node that replaces it.
 */
interface ElementEvaluator {
	/**
	 * The returned node is what takes the place of original.
	 */
	BookmarkElement evaluate(BookmarkElement original, BookmarkElement input, boolean recursive, CopyOptions options) throws Exception;
}
