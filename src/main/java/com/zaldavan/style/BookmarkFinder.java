/*
 * Searches a bookmark element tree with a visitor for a node whose name matches
 * case-insensitively. The mode is fixed at construction: the first-mode search matches NamedNode
 * visits and the other matches BookmarkEnd visits. Each static entry point builds a fresh finder,
 * runs node.accept and reads the one result field its mode fills.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class BookmarkFinder extends ElementVisitor {
	private String bookmarkName;
	/**
	 * True fills foundFirst from NamedNode visits; false fills foundLast from BookmarkEnd visits,
	 * so a finder sets at most one of them.
	 */
	private boolean findFirst;
	private NamedNode foundFirst;
	private BookmarkEnd foundLast;

	private BookmarkFinder(String name, boolean findFirst) {
		this.bookmarkName = name;
		this.findFirst = findFirst;
	}

	static NamedNode findFirstBookmark(BookmarkElement node, String name) throws Exception {
		BookmarkFinder finder = new BookmarkFinder(name, true);

		// A null node throws NullPointerException here, because this entry point has no argument
		// check.
		node.accept(finder);
		return finder.foundFirst;
	}

	static BookmarkEnd findLastBookmark(BookmarkElement node, String name) throws Exception {
		if (node == null)
			throw new IllegalArgumentException("node");

		BookmarkFinder temp = new BookmarkFinder(name, false);

		node.accept(temp);
		return temp.foundLast;
	}

	static BookmarkEnd requireBookmark(BookmarkElement node, String name) throws Exception {
		BookmarkEnd bookmark = findLastBookmark(node, name);

		if (bookmark == null)
			throw new IllegalStateException(StringUtils2.format("Cannot find bookmark \'{0}\' in the document.", new Object[]{name}));

		return bookmark;
	}

	// Returns 2 to stop the traversal once the bookmark is found, 0 to continue.
	@Override
	public int visit(NamedNode node) {
		if (findFirst) {
			if (Checks.equalsIgnoreCase(bookmarkName, node.getName())) {
				foundFirst = node;
				return 2;
			}
		}

		return 0;
	}

	@Override
	public int visit(BookmarkEnd node) {
		if (!(findFirst)) {
			// The first matching BookmarkEnd reached stops the walk, so foundLast holds that node.
			if (Checks.equalsIgnoreCase(bookmarkName, node.getName())) {
				foundLast = node;
				return 2;
			}
		}

		return 0;
	}
}
