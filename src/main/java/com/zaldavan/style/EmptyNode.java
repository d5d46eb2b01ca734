package com.zaldavan.style;

/**
 * Placeholder node whose text is always empty and which accepts every visitor.
 */
class EmptyNode extends BookmarkElement {
	
	EmptyNode(Document2 doc) {
		setDocument(doc);
	}

	/**
	 * Fixed node type code 36 for this empty placeholder.
	 */
	@Override
	public int getNodeType() {
		return 36;
	}

	@Override
	public String getTextContent() {
		return "";
	}
	
	/** How the document's layout shows revisions: the root node stands for the whole document. */
	Document2.RevisionDisplay getSettings() {
		return getDocument().getLayoutOptions().getRevisionOptions();
	}

	/**
	 * Clears what the document keeps for mail merge, not its content: its merge data-source
	 * settings go back to the defaults, which the writers leave out, so a merged document is no
	 * longer a merge main document.
	 */
	void clear() {
		getDocument().getSettings().mailMerge.reset();
	}

	@Override
	public boolean accept(ElementVisitor visitor) {
		return true;
	}

}
