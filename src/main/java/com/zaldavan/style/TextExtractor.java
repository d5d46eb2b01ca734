/*
 * Joins into one string the text of the nodes a NodeIterator2 visits, over a ListItemSource or
 * between two nodes. A composite adds its string content unless it is hidden, a leaf adds its text
 * content, and a type 4 move step adds the current composite's string content. With
 * appendingEnabled, types 22 to 24 add no text of their own. Type 22 raises a skip depth that
 * suppresses all text, and types 23 and 24 can lower it, or clear the text so far when the depth
 * is already 0.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class TextExtractor extends NodeIterator2 {
	
	private boolean appendingEnabled;
	private StringBuilder buffer = new StringBuilder();
	private int skipDepth;
	
	private TextExtractor(BookmarkElement from, boolean startInclusive, BookmarkElement to, boolean endInclusive, boolean appendingEnabled) {
		this(new ListItemSource(from, startInclusive, to, endInclusive), appendingEnabled);
	}
	
	private TextExtractor(ListItemSource source, boolean appendingEnabled) {
		super(source);
		this.appendingEnabled = appendingEnabled;
	}
	
	static String extract(ListItemSource source) throws Exception {
		return extract(source, false);
	}

	static String extract(ListItemSource source, boolean appendingEnabled) throws Exception {
		return new TextExtractor(source, appendingEnabled).run();
	}
	
	static String extract(BookmarkElement from, boolean startInclusive, BookmarkElement to, boolean endInclusive) throws Exception {
		return extract(from, startInclusive, to, endInclusive, false);
	}
	
	static String extract(BookmarkElement from, boolean startInclusive, BookmarkElement to, boolean endInclusive, boolean appendingEnabled) throws Exception {
		return new TextExtractor(from, startInclusive, to, endInclusive, appendingEnabled).run();
	}

	private String run() throws Exception {
		while (canAdvance()) {
			// Depth changes take effect before the current node's own text is considered.
			handleBlock();
			if (!shouldSkip()) {
				if (current().isComposite()) {
					BookmarkSource ms = (BookmarkSource)current();
					if (!ms.isHidden()) {
						TextBuilders.appendIfNotNull(buffer, ms.getStringContent());
					}
					// The continue skips the text-content append, so a composite adds only its
					// string content.
					continue;
				}
				TextBuilders.appendIfNotNull(buffer, current().getTextContent());
			}
		}
		return buffer.toString();
	}
	
	@Override
	public void onMove(int step) {
		if (step == 4) {
			TextBuilders.appendIfNotNull(buffer, ((BookmarkSource)current()).getStringContent());
		}
	}
	
	private void handleBlock() throws Exception {
		if (!appendingEnabled) {
			return;
		}
		switch (current().getNodeType()) {
		case 22:
			enterSkip();
			break;
		case 23:
			// Lowers the depth only when the field is not empty.
			if (!ValueCheck.isEmptyField((NestedField)current())) {
				exitSkip();
			}
			break;
		case 24:
			Drawable image = (Drawable)current();
			// A flagged image that is not embedded leaves the depth unchanged.
			if (image.getFlag() && !ValueCheck.isEmbedded(image)) {
				break;
			}
			exitSkip();
			break;
		default:
			break;
		}
	}

	private void enterSkip() {
		skipDepth++;
	}
	
	private void exitSkip() {
		if (skipDepth > 0) {
			skipDepth--;
		}
		else {
			// Lowering at depth 0 drops everything collected so far. Example: text A, then a type
			// 24 at depth 0, then text B gives B.
			buffer.setLength(0);
		}
	}

	private boolean shouldSkip() {
		// While the depth is above 0, no node adds text, whatever its type.
		if (skipDepth > 0) {
			return true;
		}
		switch (current().getNodeType()) {
		case 22:
		case 23:
		case 24:
			return appendingEnabled;
		default:
			return false;
		}
	}
	
}
