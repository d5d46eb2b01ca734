package com.zaldavan.style;

/**
 * Represents a link source part.
 */

class LinkPart extends AbstractPart {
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
 	DocumentPart getPrimaryPart ()  {
		// Primary formatting comes from the parent part, while secondary formatting comes from the
		// target. The two may resolve to different parts.
		return getParentPart().getPrimaryPart();
	}

	 
	 	/**
	 // Gets the part to apply secondary formatting to.
		 * 
	 	* @return The secondary part.
	 */
	@Override
 	DocumentPart getSecondaryPart ()  {
		return getTarget().getSecondaryPart();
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
	DocumentNode buildPart(PartKey targetKey) throws Exception {
		return createPart(targetKey);
	}
}
