package com.zaldavan.style;

/**
 * Finds where a paragraph piece starts in the paragraph's nodes: the characters laid out by the
 * paragraph's earlier pieces are counted off its leaf nodes in document order, which gives the
 * node the piece starts in and the offset within it.
 */
class PositionLocator {
	private BookmarkElement current;
	private int offset;

	void locate(Span span, Document3 paragraph) throws Exception {
		int count = 0;
		// Only the pieces before this span are counted, so the first piece of a paragraph starts
		// at count 0.
		for (DocumentLayer piece = span.getPreviousLayer(); piece != null; piece = piece.getPreviousLayer()) {
			count += measureText(piece);
		}
		// These are reset first, so a paragraph without leaf nodes leaves current null and offset
		// 0.
		current = null;
		offset = 0;
		TreeCursor cursor = new TreeCursor(paragraph);
		while (cursor.moveTo(paragraph, true, true, true, false, false)) {
			BookmarkElement node = cursor.getNode();
			if (node.isComposite() || !cursor.isAtStart()) {
				continue;
			}
			int length = TreeCursor.createAtEnd(node).getOffset();
			current = node;
			// A count equal to the length moves on. With leaves of 5 and 3 characters and a count
			// of 5, the piece starts at offset 0 of the second leaf, not at offset 5 of the first.
			if (count < length) {
				offset = count;
				return;
			}
			count -= length;
			// Past every node the piece starts at the end of the last one.
			offset = length;
		}
	}

	/** The node the piece starts in; null for a paragraph without leaf nodes. */
	BookmarkElement getCurrent() {
		return current;
	}

	int getOffset() {
		return offset;
	}

	/** The characters the piece lays out: the lengths of its elements in the text flow. */
	private static int measureText(DocumentLayer piece) throws Exception {
		int count = 0;
		for (DocumentPart child = piece.getFirstChild(); child != null && child.getParent() == piece; child = child.getNextSibling()) {
			if (child instanceof LayoutElement) {
				count += ((LayoutElement) child).length();
			}
		}
		return count;
	}
}
