package com.zaldavan.style;

/**
 * Represents a link source part.
 */

class LinkPart extends AbstractPart {
	private AbstractPart target;
	private LayoutNode2 first;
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
		return getParent().getFirstChild();
	}

	 
	 	/**
	 // Gets the part to apply secondary formatting to.
		 * 
	 	* @return The secondary part.
	 */
	@Override
 	DocumentPart getLastChild ()  {
		return getTarget().getLastChild();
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

	/**
	 * The part that gives the secondary formatting; the parent part (the primary one) until the
	 * layout sets another.
	 */
	AbstractPart getTarget() {
		return target != null ? target : getParent();
	}

	void setTarget(AbstractPart target) {
		this.target = target;
	}

	/**
	 * The comment story that PartSource.getAnnotationMap walks forward from (getNextStory); null,
	 * no story to group, until the layout links one.
	 */
	LayoutNode2 getFirst() {
		return first;
	}

	void setFirst(LayoutNode2 first) {
		this.first = first;
	}

	@Override
	DocumentNode getLocation(PartKey targetKey) throws Exception {
		return computeLocation(targetKey);
	}
}
