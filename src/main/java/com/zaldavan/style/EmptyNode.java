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
	
	@Override
	public boolean accept(ElementVisitor visitor) {
		return true;
	}

}
