/*
 * Groups the begin marker, the optional separator and the end marker of one field, found in of by
 * walking the document from any one of them. A group can read the text between the begin marker
 * and the separator (or end marker), stamp one id on all its markers, keep their lock and enabled
 * flags equal, or remove them from the document. of rejects a group whose separator presence
 * disagrees with the end marker's flag. The other methods expect both begin and end markers to be
 * set.
 */
package com.zaldavan.style;

import imaging.TextBuilders;


final class FieldGroup {
	private CellField beginMarker;
	private NestedField separator;
	private Drawable endMarker;

	public FieldGroup() {
	}

	FieldGroup(final CellField start, final NestedField separator, final Drawable end) {
		this.beginMarker = start;
		this.separator = separator;
		this.endMarker = end;
	}

	String getResultText() throws Exception {
		// Markers in different paragraphs go through TextExtractor. Otherwise siblings are walked
		// directly.
		return (this.getBeginMarker().getParent() == this.getEndNode().getParent()) ? this.collectText()
				: TextExtractor.extract(this.getBeginMarker(), false, this.getEndNode(), false);
	}

	/**
	 * Walks siblings from the begin marker up to the end node, joining the text of type-21 nodes.
	 * It also stops at the first following type-22 node unless the begin marker's index is
	 * FIELD_INCLUDE_PICTURE.
	 */
	private String collectText() {
		final StringBuilder sb = new StringBuilder();
		BookmarkElement el = this.getBeginMarker();
		LinkedElement last = this.getEndNode();
		while (!((el == null) || (el == last))) {
			if (el.getNodeType() == 21) {
				TextBuilders.appendIfNotNull(sb, el.getTextContent());
			}

			el = el.getNextSibling();
			if (!((this.getBeginMarker().getIndex() == FieldType.FIELD_INCLUDE_PICTURE) || (el == null) || (el.getNodeType() != 22))) {
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Every marker gets the same id; a missing separator is skipped.
	 */
	void setFormatId(final int id) {
		this.getBeginMarker().setIndex(id);
		this.getEndMarker().setIndex(id);
		if (this.getSeparator() != null) {
			this.getSeparator().setIndex(id);
		}
	}

	/**
	 * Lets go of the marks without touching the document, for a group that cannot be completed.
	 */
	void abandon() {
		this.beginMarker = null;
		this.separator = null;
		this.endMarker = null;
	}

	/**
	 * Unlike abandon, this removes each marker that is set from the document, while the fields
	 * still point at the removed nodes.
	 */
	void releaseNodes() {
		if (this.getBeginMarker() != null) {
			this.getBeginMarker().remove();
		}
		if (this.getSeparator() != null) {
			this.getSeparator().remove();
		}
		if (this.getEndMarker() != null) {
			this.getEndMarker().remove();
		}
	}

	/**
	 * Result text ends at the separator when there is one, otherwise at the end marker.
	 */
	LinkedElement getEndNode() {
		return (this.getSeparator() != null) ? this.getSeparator() : this.getEndMarker();
	}

	int getBeginCode() {
		return this.getBeginMarker().getIndex();
	}

	CellField getBeginMarker() {
		return this.beginMarker;
	}

	void setBeginMarker(final CellField value) {
		this.beginMarker = value;
	}

	NestedField getSeparator() {
		return this.separator;
	}

	void setSeparator(final NestedField value) {
		this.separator = value;
	}

	Drawable getEndMarker() {
		return this.endMarker;
	}

	void setEndMarker(final Drawable value) {
		this.endMarker = value;
	}

	/**
	 * If any marker is locked, all become locked, and the same goes for enabled. The separator is
	 * only ever set to true here. For example, begin unlocked, end locked and separator unlocked
	 * leaves all three locked.
	 */
	void syncFlags() {
		final boolean fs = this.getBeginMarker().isLocked() || this.getEndMarker().isLocked()
				|| ((this.getSeparator() != null) && this.getSeparator().isLocked());
		this.getBeginMarker().setLocked(fs);
		this.getEndMarker().setLocked(fs);
		if ((this.getSeparator() != null) && fs) {
			this.getSeparator().setLocked(true);
		}
		final boolean canUpdate = this.getBeginMarker().isEnabled() || this.getEndMarker().isEnabled()
				|| ((this.getSeparator() != null) && this.getSeparator().isEnabled());
		this.getBeginMarker().setEnabled(canUpdate);
		this.getEndMarker().setEnabled(canUpdate);
		if ((this.getSeparator() != null) && canUpdate) {
			this.getSeparator().setEnabled(true);
		}
	}

	/**
	 * The root's node type picks the walk. Type 24 runs one scan that returns at a type-22 node,
	 * 22 runs one that returns at a type-24 node, and 23 runs both. Any other type is an invalid
	 * model.
	 */
	static FieldGroup of(final LinkedElement root) {
		FieldGroup group = new FieldGroup();
		switch (root.getNodeType()) {
		case 24:
			group = scan(group, root, false);
			break;
		case 22:
			group = scan(group, root, true);
			break;
		case 23:
			group = scan(group, root, true);
			group = scan(group, root, false);
			break;
		default:
			throw invalidModel();
		}

		// For example, an end marker whose flag is set but no separator was found throws.
		final boolean expectsSeparator = group.endMarker.getFlag();
		final boolean hasSeparator = group.separator != null;
		if (expectsSeparator != hasSeparator) {
			throw invalidModel();
		}

		return group;
	}

	/**
	 * Moves a cursor from root in the given direction, with BoundedCounter deciding which type-22
	 * and type-24 nodes belong to this group. Only those nodes, and a separator met while the
	 * counter is at its limit, are recorded and checked against root.
	 */
	private static FieldGroup scan(final FieldGroup group, final LinkedElement root, final boolean isRight) {
		final boolean hasSeparator = root.getNodeType() == 23;
		final BoundedCounter counter = new BoundedCounter(isRight, hasSeparator);
		// A scan from a separator clears any separator kept by an earlier scan, which would
		// otherwise make the duplicate check below throw when it meets the separator again.
		if (hasSeparator) {
			group.separator = null;
		}
		final TreeCursor cursor = isRight ? TreeCursor.createAtEnd(root) : TreeCursor.createAtStart(root);
		BookmarkElement focus = cursor.getNode();

		while (true) {
			switch (focus.getNodeType()) {
			case 24:
				if (counter.decrement()) {
					group.endMarker = (Drawable) focus;
					checkSameParent(group.endMarker, root);
					if (isRight) {
						return group;
					}
				}
				break;
			case 22:
				if (counter.increment()) {
					group.beginMarker = (CellField) focus;
					checkSameParent(group.beginMarker, root);
					if (!isRight) {
						return group;
					}
				}
				break;
			case 23:
				// A second separator at the counter's limit is an invalid model.
				if (counter.isAtLimit()) {
					if (group.separator != null) {
						throw invalidModel();
					}
					group.separator = (NestedField) focus;
					checkSameParent(group.separator, root);
				}
				break;
			}

			final BookmarkElement prev = focus;
			// Repeats until the cursor lands on a different node. If the cursor cannot move before
			// the wanted marker is found, the walk throws.
			do {
				if (!cursor.moveTo(null, isRight, true, true, false, false)) {
					throw invalidModel();
				}
				focus = cursor.getNode();
			} while (focus == prev);
		}
	}

	/**
	 * Compares getIndex values, the id that setFormatId stamps on markers, so a marker whose id
	 * differs from root's is rejected.
	 */
	private static void checkSameParent(final LinkedElement a, final LinkedElement b) {
		if (a.getIndex() != b.getIndex()) {
			throw invalidModel();
		}
	}

	/**
	 * Returned rather than thrown, so each caller writes the throw itself and the exit is visible
	 * at the call site.
	 */
	private static IllegalStateException invalidModel() {
		return new IllegalStateException("Invalid document model. Operation can not be completed.");
	}
}
