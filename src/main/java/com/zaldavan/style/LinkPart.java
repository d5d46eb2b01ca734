package com.zaldavan.style;

/**
 * Represents a link source part.
 */

class LinkPart extends AbstractPart {
	private LayoutNode2 story;

	 	/**
	 	* Initializes a new instance of the LinkPart class.
	 	* 
	 	* @param source
	 	*            The part that defines this part.
	 */
	
	LinkPart(PartSource source) {
		super(source);
	}

	 
	 	/**
	 // Gets the part to apply primary formatting to.
		 * 
	 	* @return The primary part.
	 */
	@Override
 	DocumentPart getFirstChild ()  {
		// Primary formatting comes from the parent part, while secondary formatting comes from the
		// target. The two may resolve to different parts.
		return getFirst().getFirstChild();
	}

	 
	 	/**
	 // Gets the part to apply secondary formatting to.
		 * 
	 	* @return The secondary part.
	 */
	@Override
 	DocumentPart getLastChild ()  {
		return getFirst().getLastChild();
	}

	@Override
	void setFirstChild(DocumentPart part) {
		getFirst().setFirstChild(part);
	}

	@Override
	void setLastChild(DocumentPart part) {
		getFirst().setLastChild(part);
	}

	/** The comment story (type 4) that keeps this part's views; made on first use, as a wrapper's story is. */
	LayoutNode2 getFirst() {
		if (null == story) {
			story = LayoutNode2.create(getType());
		}
		return story;
	}

	 	/**
	 // Gets the part type.
		 * 
	 	* @return The part type code.
	 */
	@Override
	 	int getType() {
		return 4;
	}

	@Override
	boolean isStandalone() {
		return false;
	}

	@Override
	DocumentNode getLocation(PartKey targetKey) throws Exception {
		return computeLocation(targetKey);
	}
}
