package com.zaldavan.style;

/**
 * Decides which nodes a node list takes.
 */
abstract class NodeMatcher {

	/**
	 * True when the node belongs in the list; may throw while inspecting it.
	 */
	abstract boolean matches(BookmarkElement node) throws Exception;

	/** Whether every node of the matched types is taken, so a list may count them by type alone. */
	abstract boolean isMatchAll();
}
