/*
 * Static helpers that sort nodes into groups by numeric node type and that climb parents, siblings
 * and pre-order successors to find related nodes. Marker nodes of type 28 are sorted further by
 * their markup level. getLevel and matches combine the run-like, start, end and top checks into
 * levels 1 to 4, and findLeftmost and findRightmost look through markers to their children.
 */
package com.zaldavan.style;

import imaging.Checks;

/**
 * Static classifications of BookmarkElement nodes by their numeric node type.
 */
class NodeTypes {
	
	/**
	 * Nodes count as the same when they are identical or when isEquivalent says so.
	 */
	static boolean isSame(BookmarkElement node1, BookmarkElement node2) {
		return node1 == node2 || node1.isEquivalent(node2);
	}
	
	/**
	 * Falls back to the node itself when it has no ancestor of targetType.
	 */
	static BookmarkElement getOrSelf(BookmarkElement node, int targetType) {
		BookmarkElement target = node.getAncestor(targetType);
		return target != null ? target : node;
	}
	
	/**
	 * Counts the type 5 nodes on the path from node up through its parents, node included, and
	 * stops at the first type 17-20 ancestor, which is not counted. Example: a type 5 inside a
	 * type 5 whose parent is type 18 gives 2.
	 */
	static int countEnds(BookmarkElement node) {
		int count = 0;
		while (null != node) {
			if (5 == node.getNodeType()) {
				count++;
			}
			node = node.getParent();
			if (null != node) {
				switch (node.getNodeType()) {
				case 17:
				case 18:
				case 19:
				case 20:
					node = null;
				}
			}
		}
		return count;
	}
	
	static boolean isInline(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 9:
		case 10:
		case 13:
		case 14:
		case 15:
		case 16:
		case 27:
		case 28:
		case 31:
		case 32:
			return true;

		default:
			return false;
		}
	}
	
	static boolean isBreakable(BookmarkElement node) {
		// A type 21 node is breakable only when its text is not blank. Any other node is breakable
		// exactly when isInline rejects it.
		return node.getNodeType() == 21 ? !Checks.isBlank(node.getTextContent()) : !isInline(node);
	}
	
	/**
	 * The same list as isInline, but without the marker types 27 and 28.
	 */
	static boolean isTextLike(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 9:
		case 10:
		case 13:
		case 14:
		case 15:
		case 16:
		case 31:
		case 32:
			return true;
		}
		return false;
	}
	
	static boolean isBlockLike(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 1:
		case 4:
		case 17:
		case 18:
		case 19:
		case 20:
		case 29:
			return true;
		}
		return false;
	}
	
	static boolean isStart(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 5:
		case 8:
			return true;
		// A type 28 marker counts as a start only at BLOCK level. isEnd and isTop check ROW and
		// CELL in the same way.
		case 28: 
			return ((MarkupNode)node).getMarkupType() == MarkupLevel.BLOCK;
		}
		return false;
	}
	
	static boolean isEnd(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 6:
			return true;
		case 28:
			return ((MarkupNode)node).getMarkupType() == MarkupLevel.ROW;
		}
		return false;
	}
	
	static boolean isTop(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 7:
			return true;
		case 28:
			return ((MarkupNode)node).getMarkupType() == MarkupLevel.CELL;
		}
		return false;
	}
	
	/**
	 * The story nodes, which TreeCursor moves do not enter or leave unless nesting is allowed: body
	 * and header/footer (3, 4) and the nested stories countEnds stops at (17-20).
	 */
	static boolean isBoundary(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 3:
		case 4:
		case 17:
		case 18:
		case 19:
		case 20:
			return true;
		}
		return false;
	}
	
	/**
	 * Type 27 always counts. Type 28 counts only at INLINE level.
	 */
	static boolean isRunLike(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 31:
		case 32:
		case 33:
		case 34:
			return true;
		case 28:
			return ((MarkupNode)node).getMarkupType() == MarkupLevel.INLINE;
		default:
			return false;
		}
	}
	
	/**
	 * The paragraph container BookmarkRange.extendStart widens a range end in: none. Its climb stops
	 * only at a later sibling that is not text-like, so from a cell's last paragraph it goes on
	 * through the row's last cell to the row or table, whose end the bookmark does not cover, and
	 * from a body, header/footer, shape, comment or footnote (3, 4, 18-20) it leaves the story at
	 * its last paragraph.
	 */
	static boolean isParagraphContainer(BookmarkElement node) {
		return false;
	}
	
	/**
	 * Only types 17 and 18.
	 */
	static boolean isFrame(BookmarkElement node) {
		switch (node.getNodeType()) {
		case 17:
		case 18:
			return true;
		}
		return false;
	}
	
	/**
	 * When both are markers they match on equal markup type. Otherwise the start marker's level, 1
	 * to 4 as in getLevel, picks the check the plain node must pass, and any other level matches
	 * nothing.
	 */
	static boolean matches(MarkupNode start, BookmarkElement node) {
		if (node instanceof MarkupNode) {
			return start.getMarkupType() == ((MarkupNode)node).getMarkupType();
		}
		switch (start.getMarkupType()) {
		case 1:
			return isRunLike(node);
		case 2:
			return isStart(node);
		case 3:
			return isEnd(node);
		case 4:
			return isTop(node);
		default:
			return false;
		}
	}

	/**
	 * Excludes 0 and the two marker types, 27 and 28.
	 */
	static boolean isNonEmptyType(int nodeType) {
		return nodeType != 0 && !isMarker(nodeType);
	}
	
	static boolean isMarker(int nodeType) {
		return nodeType == 28 || nodeType == 27;
	}
	
	static boolean isMarkerNode(BookmarkElement node) {
		return node != null && isMarker(node.getNodeType());
	}
	
	/**
	 * Walks right over siblings and returns the first non-marker node, or a marker's first child.
	 * A marker with no first child lets the walk go on, and the result is null if nothing is found
	 * or node is null.
	 */
	static BookmarkElement findLeftmost(BookmarkElement node) {
		BookmarkElement leftmost = null;
		for (BookmarkElement n = node; n != null && leftmost == null; n = n.getNextSibling()) {
			if (isMarkerNode(n)) {
				leftmost = ((BookmarkSource)n).getFirstChild();
			}
			else {
				leftmost = n;
			}
		}
		return leftmost;
	}
	
	/**
	 * Mirror of findLeftmost: it walks left and takes a marker's last child.
	 */
	static BookmarkElement findRightmost(BookmarkElement node) {
		BookmarkElement rightmost = null;
		for (BookmarkElement n = node; n != null && rightmost == null; n = n.getPrevSibling()) {
			if (isMarkerNode(n)) {
				rightmost = ((BookmarkSource)n).getLastChild();
			}
			else {
				rightmost = n;
			}
		}
		return rightmost;
	}
	
	/**
	 * Returns the node itself when it is type 5, otherwise the type 5 ancestor that getAncestor
	 * finds.
	 */
	static Block2 asBlock(BookmarkElement node) {
		if (node.getNodeType() == 5) {
			return (Block2)node;
		}
		return (Block2)node.getAncestor(5);
	}

	/**
	 * The markup level of a node, as the marker kinds classify it: 1 inline (run-like), 2 block
	 * (start), 3 row (end), 4 cell (top); 0 for any other node.
	 */
	static int getLevel(BookmarkElement node) {
		return isRunLike(node) ? 1 : isStart(node) ? 2 : isEnd(node) ? 3 : isTop(node) ? 4 : 0;
	}

	/**
	 * Counts the node and each ancestor. A root gives 1, its child 2, and null gives 0.
	 */
	static int countLevels(BookmarkElement node) {
		int count = 0;
		while (node != null) {
			node = node.getParent();
			count++;
		}
		return count;
	}
	
	/**
	 * Climbs count parents and returns null once past the root. A count of 0 or less returns node
	 * unchanged.
	 */
	static BookmarkElement skipLevels(BookmarkElement node, int count) {
		while (count > 0 && node != null) {
			count--;
			node = node.getParent();
		}
		return node;
	}
	
	/**
	 * Only a type 8 node can pass. Each type 18 child needs a nonzero shape type or valid image
	 * data, and each other Element2 child needs boolean property 130. Other children are ignored,
	 * and a cell with no children passes.
	 */
	static boolean isPlainCell(BookmarkElement cell) throws Exception {
		if (cell.getNodeType() != 8) {
			return false;
		}
		for (BookmarkElement body = ((Document3)cell).getFirstChild(); body != null; body = body.getNextSibling()) {
			if (body.getNodeType() == 18) {
				Block ctx = (Block)body;
				if (ctx.getShapeType() != 0 || ctx.getImageData().isValid()) {
					continue;
				}
				return false;
			}
			if (body instanceof Element2) {
				if (!ValueResolver.getBooleanProperty((IndexedStore)(Element2)body, 130)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Compares by identity the ancestors that getAncestor(0) returns for the two nodes.
	 */
	static boolean sameStart(BookmarkElement node1, BookmarkElement node2) {
		return node1.getAncestor(0) == node2.getAncestor(0);
	}

	/**
	 * A type 18 ancestor decides through BoxLayout. Otherwise a type 8 ancestor's relative offset
	 * is used when its format holds key 1480, else the limit of the type 7 ancestor's properties,
	 * or 0 if there is none. Value 1 maps to 90, 3 to -90, and anything else to 0.
	 */
	static float getRotation(BookmarkElement node) {
		Block ctx = (Block)node.getAncestor(18);
		if (ctx != null) {
			return BoxLayout.rotationAngle(ctx);
		}
		Document3 frame = (Document3)node.getAncestor(8);
		if (frame != null) {
			int rotation = frame.getParagraphFormat().getRelativeOffset();
			if (!frame.getParagraphFormat().containsKey(1480)) {
				StyledNode format = (StyledNode)node.getAncestor(7);
				if (format != null) {
					rotation = format.getProperties().getLimit();
				}
				else {
					return 0;
				}
			}
			switch (rotation) {
			case 1:
				return 90;
			case 3:
				return -90;
			}
		}
		return 0;
	}

	/**
	 * Pre-order search that starts after parent itself, with each step bounded by parent. It
	 * returns the first node of the type at any depth, or null.
	 */
	static BookmarkElement findChildOfType(BookmarkElement parent, int type) {
		for (BookmarkElement node = parent.nextPreOrder(parent); node != null; node = node.nextPreOrder(parent)) {
			if (node.getNodeType() == type) {
				return node;
			}
		}
		return null;
	}

}
