package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Maps character positions in a node's text content (as getTextContent builds it) to the leaf
 * node that holds the character and the position at which that node's text starts.
 */
class PositionMapper {
	private ArrayList<BookmarkElement> nodes = new ArrayList<BookmarkElement>();
	private ArrayList<Integer> starts = new ArrayList<Integer>();
	private ArrayList<Integer> ends = new ArrayList<Integer>();
	private BookmarkElement range;

	PositionMapper(BookmarkElement range) {
		this.range = range;
		collect(range, 0);
	}

	/**
	 * Walks the tree in the order getTextContent joins it: children first, then a composite's own
	 * string content. Returns the position after the node's text.
	 */
	private int collect(BookmarkElement node, int position) {
		if (node instanceof BookmarkSource) {
			BookmarkSource parent = (BookmarkSource) node;
			for (BookmarkElement child = parent.getFirstChild(); child != null; child = child.getNextSibling())
				position = collect(child, position);
			// A composite's own string takes positions after its children's, but no node maps to
			// them.
			return position + parent.getStringContent().length();
		}

		int length = node.getTextContent().length();
		// Empty leaves are left out, so every recorded range holds at least one character and the
		// starts strictly increase, which the binary search needs.
		if (length > 0) {
			nodes.add(node);
			starts.add(position);
			ends.add(position + length);
		}
		return position + length;
	}

	/**
	 * The position at which the text of the node holding the character at position starts, in the
	 * current text: a forward replace (TextReplacer.replaceAll) has changed the text before it.
	 */
	int adjust(int position) {
		int index = indexAt(position);
		if (index < 0)
			return position;
		// The map is rebuilt from the range on each call so that it reflects the text as it is
		// now. Each call walks the whole tree.
		PositionMapper current = new PositionMapper(range);
		int now = current.nodes.indexOf(nodes.get(index));
		// A node that is no longer found, or now has no text, keeps its old start.
		return now < 0 ? starts.get(index) : current.starts.get(now);
	}

	/**
	 * The leaf node whose text holds the character at position, or null when none does.
	 */
	BookmarkElement nodeAt(int position) {
		int index = indexAt(position);
		return index < 0 ? null : nodes.get(index);
	}

	private int indexAt(int position) {
		int low = 0;
		int high = starts.size() - 1;
		int found = -1;
		while (low <= high) {
			int middle = (low + high) >>> 1;
			if (starts.get(middle) <= position) {
				found = middle;
				low = middle + 1;
			} else {
				high = middle - 1;
			}
		}
		// found is the last start at or before position, and the position must also lie before
		// that node's end. With starts 0, 5 and ends 5, 8, position 6 gives index 1 and position 8
		// gives -1.
		return found >= 0 && position < ends.get(found) ? found : -1;
	}
}
