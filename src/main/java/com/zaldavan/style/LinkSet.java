/*
 * Holds an origin field and the start and end links around a range, plus a level. propagateLevel
 * copies the level to whichever of them are set, and getKind detaches and clears both links.
 * getInitials is true only when both links share one parent, and getDateValue also needs every
 * sibling from the start up to, not including, the end to have zero length.
 */
package com.zaldavan.style;

class LinkSet {
	FieldNode origin;
	IndexedNode startLink;
	NumberingRefElement endLink;
	int level;

	void propagateLevel() {
		if (origin != null)
			origin.setOrdinal(level);

		if (startLink != null)
			startLink.setLevel(level);

		if (endLink != null)
			endLink.setValue(level);
	}

	void getKind() {
		if (startLink != null) {
			if (startLink.getParent() != null)
				startLink.remove();
			startLink = null;
		}

		if (endLink != null) {
			if (endLink.getParent() != null)
				endLink.remove();
			endLink = null;
		}
	}

	boolean getRevision() {
		return startLink != null;
	}

	boolean getRevisionId() {
		return endLink != null;
	}

	boolean getInitials() {
		return getRevision() && getRevisionId() && startLink.getParent() == endLink.getParent();
	}

	boolean getDateValue() {
		if (!getInitials())
			return false;

		for (BookmarkElement current = startLink; current != null && current != endLink; current = current.getNextSibling()) {
			if (current.getLength() > 0)
				return false;
		}
		return true;
	}
}
