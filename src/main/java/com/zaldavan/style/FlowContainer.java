package com.zaldavan.style;

import imaging.Units;

/**
 * Container that lays out a body span and a trailer around its content; sizes are cached using
 * Integer.MIN_VALUE as "not computed".
 */
abstract class FlowContainer extends LayoutNode {
	
	private BoundedSpan firstSpan;
	private LayoutView trailer;
	private int cachedHeight = Integer.MIN_VALUE;
	private DocumentPart firstPart;
	private DocumentPart lastPart;

	@Override
	void setParent(LayoutView e) {
		// The body span shares this container's parent, so reparenting must move the span too.
		super.setParent(e);
		if (firstSpan != null) {
			firstSpan.setParent(e);
		}
	}

	@Override
	void detach() throws Exception {
		// Clears the story's reference to this part before dropping the parent, because
		// getParent() supplies the frame key.
		if (null != getParent()) {
			getStory().setPart((FrameItem)getParent(), null);
			setParent(null);
		}
		if (null != getOwner()) {
			getOwner().removeItem(this);
		}
	}
	
	@Override
	int getHeight() throws Exception {
		// Only the MIN_VALUE sentinel triggers a recompute, so a stored 0 or negative size stays
		// cached.
		if (super.getHeight() == Integer.MIN_VALUE) {
			super.setHeight(computeSize());
		}
		return super.getHeight();
	}
	
	@Override
	int getAdjustedHeight() throws Exception {
		// Computed once; setAdjustedHeight overrides the cached value, and setting MIN_VALUE
		// forces a recompute.
		if (cachedHeight == Integer.MIN_VALUE) {
			cachedHeight = computeContentHeight();
		}
		return cachedHeight;
	}
	
	@Override
	void setAdjustedHeight(int height) {
		cachedHeight = height;
	}
	
	PartNode getStory() {
		return (PartNode)getOwner();
	}
	
	int computeSize() throws Exception {
		// Total size is body plus content plus trailer, e.g. 100 + 400 + 0 = 500.
		return getBody().getHeight() + computeContentHeight() + getTrailer().getHeight();
	}

	BoundedSpan getBody() throws Exception {
		if (firstSpan == null) {
			// Fixed containers take the body from the end template index, others from the start
			// index; the span is created once and then reused.
			int index = isFixed() ? getEndIndex() : getStartIndex();
			firstSpan = (BoundedSpan)getDocument().getTrackChanges().getPart(index).getFirstChild();
			firstSpan.setWidth(getWidth());
			firstSpan.setParent(getParent());
		}
		return firstSpan;
	}

	/** The body span: the content that stands for this part in its frame. */
	BoundedSpan getContent() throws Exception {
		return getBody();
	}

	/** The span laid out before the content (the part's separator): the body span. */
	BoundedSpan getHeader() throws Exception {
		return getBody();
	}

	/** The span laid out after the content (the continuation notice): the trailer. */
	BoundedSpan getSection() throws Exception {
		return (BoundedSpan) getTrailer();
	}

	LayoutView getTrailer() throws Exception {
		if (trailer == null) {
			trailer = new BoundedSpan();
			// The trailer is an empty span of zero height.
			trailer.setHeight(Units.toLayoutUnits(0));
		}
		return trailer;
	}

	@Override
	void append(DocumentPart node) throws Exception {
		node.onMoved(this);
		checkFlags(3);
		node.setParent(this);
		// Widens the first/last part range so it always covers every appended node in document
		// order.
		if (null == getLastPart() || isBefore(getLastPart(), node)) {
			setLastPart(node);
		}
		if (null == getFirstPart() || isBefore(node, getFirstPart())) {
			setFirstPart(node);
		}
	}
	
	/** The part before this one in its story's list of parts (one per frame). */
	FlowContainer getPrevious() {
		return previousSibling instanceof FlowContainer ? (FlowContainer) previousSibling : null;
	}

	/** The first of the appended parts in document order. */
	DocumentPart getFirstPart() {
		return firstPart;
	}

	void setFirstPart(DocumentPart part) {
		firstPart = part;
	}

	/** The last of the appended parts in document order. */
	DocumentPart getLastPart() {
		return lastPart;
	}

	void setLastPart(DocumentPart part) {
		lastPart = part;
	}

	/** The indent of the part within its frame. */
	abstract int getIndent();

	/**
	 * The part of this story in the frame that the story continues in, made when there is none.
	 */
	abstract LayoutView getNextLayout() throws Exception;

	protected abstract boolean isFixed() throws Exception;
	
	protected abstract int getStartIndex();
	
	protected abstract int getEndIndex();

	/**
	 * True if child1 comes before or equals child2: siblings are compared by scan order, parts in
	 * one story by the order of their type-40 ancestors, and parts in different stories by story
	 * order.
	 */
	private static boolean isBefore(DocumentPart child1, DocumentPart child2) {
		if (child1.getLayoutOwner() == child2.getLayoutOwner()) {
			for (DocumentPart node = child1.getLayoutOwner().getFirstChild(); node != null; node = node.nextSibling) {
				if (node == child1) {
					return true;
				}
				if (node == child2) {
					return false;
				}
			}
			// Two children of one owner must both be found among its children; otherwise the tree
			// is inconsistent.
			throw new IllegalStateException();
		}
		StoryPart story1 = (StoryPart)child1.getLayoutOwner().getAncestor(2);
		StoryPart story2 = (StoryPart)child2.getLayoutOwner().getAncestor(2);
		if (story1 == story2) {
			LayoutOwner ancestor1 = child1.getLayoutOwner().getAncestor(40);
			LayoutOwner ancestor2 = child2.getLayoutOwner().getAncestor(40);
			// If one ancestor has type 8, it is replaced by its owner so that both ancestors sit
			// at the same level before the scan.
			if (ancestor1.getType() != ancestor2.getType()) {
				if (ancestor1.getType() == 8) {
					ancestor1 = ancestor1.getContainer();
				}
				else {
					ancestor2 = ancestor2.getContainer();
				}
			}
			for (LayoutOwner node = ancestor1; node != null; node = node.getNext()) {
				if (node == ancestor2) {
					return true;
				}
			}
			return false;
		}
		for (StoryPart node = (StoryPart)story1.getNext(); node != null; node = (StoryPart)node.getNext()) {
			if (node == story2) {
				return true;
			}
		}
		return false;
	}

}
