package com.zaldavan.style;

class ChildAttacher extends LayoutNode2 {
	private NodeWrapper wrapper;

	/** The wrapper whose story this is; NodeWrapper.getPart hands itself over. */
	NodeWrapper getWrapper() {
		return wrapper;
	}

	void setWrapper(NodeWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/** The drawing of the wrapped item, which its node list takes over. */
	imaging.Drawable getApsProperty() throws Exception {
		return wrapper.getOwner().getApsProperty();
	}

	@Override
	LayoutView createView(DocumentPart sy) throws Exception {
		// The first attach seeds the owner's node list as both first and last child. Later
		// attaches return the parent of a neighbouring sibling, or the first child if neither
		// neighbour exists.
		if (null == getFirstChild()) {
			setFirstChild(getWrapper().getOwner().getNodeList());
			setLastChild(getFirstChild());
			getFirstChild().setOwner(this);
			getFirstChild().setApsProperty(getApsProperty());
		} else {
			DocumentPart next;
			if (null != (next = sy.getContext().findNext(sy))) {
				return next.getParent();
			}
			DocumentPart previous;
			if (null != (previous = sy.getContext().findPrevious(sy))) {
				return previous.getParent();
			}
		}
		return (LayoutView) getFirstChild();
	}
}
