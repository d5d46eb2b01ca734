/*
 * A layout node for a story whose first and last children come from its first and last owners.
 * createView finds the view a part of type 8 or 32 joins: the view of an earlier sibling, or the
 * layouter's part for the enclosing frame. getStoryRoot and findStory locate the story's first
 * content part and the nearest earlier or later frame that holds a trailing or leading part.
 */
package com.zaldavan.style;

class StoryPart extends LayoutNode2 {
	
	@Override
	DocumentPart getFirstChild() {
		return getFirst().getFirstChild();
	}
	
	@Override
	DocumentPart getLastChild() {
		return getLast().getLastChild();
	}
	
	@Override
	LayoutView createView(DocumentPart part) throws Exception {
		// A part with a previous sibling reuses that sibling's parent view. Otherwise the layouter
		// finds the part for the story container's type 2 frame. Any type other than 8 or 32
		// throws.
		switch (part.getType()) {
		case 8:
		case 32:
			if (part.previousSibling != null) {
				return part.previousSibling.getParent();
			}
			if (part.nextSibling != null) {
			}
			FrameItem frame = (FrameItem)getStoryContainer().findAncestor(2);
			return getLayouter().findPart(frame, true);

		default:
			throw new IllegalStateException("Unexpected part type.");
		}
	}
	
	@Override
	void attachOwner(LayoutOwner e) throws Exception {
		super.attachOwner(e);
		clearNode();
	}
	
	static LayoutElement getStoryContainer(DocumentPart part) {
		return ((StoryPart)part.getLayoutOwner().getAncestor(2)).getStoryContainer();
	}

	LayoutElement getStoryContainer() {
		return getNode();
	}
	
	/**
	 * 
	 * @return first part of the content in the container
	 */
	DocumentPart getStoryRoot() {
		LayoutOwner node = getFirst();
		// When the first owner is a table (type 4), its first row is used instead, so the root is
		// that row's first child.
		if (node.getType() == 4) {
			node = ((TableBlock)node).getFirstRow();
		}
		return node.getFirstChild();
	}

	PartNode getLayouter() {
		return (PartNode)getParent();
	}

	/**
	 * Type 2 searches earlier frames for the nearest one with a trailing part, and type 3 searches
	 * later frames for one with a leading part. The result is null when none is found, and any
	 * other type throws.
	 */
	static FrameItem findStory(FrameItem node, int type) {
		switch (type) {
		case 2:
			for (FrameItem predecessor = node.getPreviousFrame(); predecessor != null; predecessor = predecessor.getPreviousFrame()) {
				if (predecessor.getTrailingPart() != null) {
					return predecessor;
				}
			}
			break;
		case 3:
			for (FrameItem successor = node.getNextFrame(); successor != null; successor = successor.getNextFrame()) {
				if (successor.getLeadingPart() != null) {
					return successor;
				}
			}
			break;
		default:
			throw new IllegalStateException("Unexpected story type.");
		}
		return null;
	}

}
