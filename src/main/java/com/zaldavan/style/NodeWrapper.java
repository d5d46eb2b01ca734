/*
 * Represents a layout item as a part whose children are the node lists of that item and of each of
 * its parent layers, in order from the item upward. Those children live in a type-5 story that is
 * created on first use. The wrapper's child getters and setters forward to that story. applyScale
 * first rebuilds the child chain from the layer chain, then writes one packed size onto each child
 * in the same order.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.Units;

class NodeWrapper extends AbstractPart {
	private LayoutItem owner;
	private LayoutNode2 part;

	NodeWrapper(LayoutItem owner) {
		super(owner.getContext());
		this.owner = owner;
	}

	@Override
	int getType() {
		return 5;
	}

	@Override
	boolean isStandalone() {
		return false;
	}

	@Override
	DocumentPart getFirstChild() {
		return null == getPart() ? null : getPart().getFirstChild();
	}

	@Override
	void setFirstChild(DocumentPart sy) {
		getPart().setFirstChild(sy);
	}

	@Override
	DocumentPart getLastChild() {
		return null == getPart() ? null : getPart().getLastChild();
	}

	@Override
	void setLastChild(DocumentPart sy) {
		getPart().setLastChild(sy);
	}

	@Override
	LayoutView createView(DocumentPart sy) {
		throw new IllegalStateException();
	}

	/** The story of the wrapper's type (5) that keeps its layer nodes; made on first use. */
	LayoutNode2 getPart() {
		if (null == part) {
			// The cast below relies on create returning a ChildAttacher for type 5, and the back
			// link lets that story reach the owner's node list.
			part = LayoutNode2.create(getType());
			((ChildAttacher) part).setWrapper(this);
		}
		return part;
	}

	LayoutItem getOwner() {
		return this.owner;
	}

	void applyScale(long[] sizes) throws Exception {
		syncChildren();
		DocumentPart child = getPart().getFirstChild();
		// Each entry packs the width in the low float and the height in the high float. The loop
		// stops when either the sizes or the children run out, so any extra entries are ignored.
		for (int i = 0; i < sizes.length && child != null; i++) {
			int width = Units.toInt(FloatPairBits.lowFloat(sizes[i]));
			int height = Units.toInt(FloatPairBits.highFloat(sizes[i]));
			// Only a changed size marks the child and invalidates the wrapper.
			if (!(width == child.getWidth() && height == child.getHeight())) {
				child.setWidth(width);
				child.setHeight(height);
				child.checkFlags(5);
				invalidate();
			}
			child = child.nextSibling;
		}
		setValid(true);
	}

	// Makes the children mirror the owner's layer chain: one node per layer, extras removed.
	private void syncChildren() throws Exception {
		LayoutItem layer = getOwner();
		DocumentPart child = getFirstChild();
		if (child == null) {
			getPart().insertBetween(null, null, layer.getNodeList(), false);
			child = getFirstChild();
		}
		LayoutItem current = layer;
		while (true) {
			// Example: an owner with two parent layers ends with three children. Existing siblings
			// are reused as they stand, missing ones are appended, and any past the top layer are
			// removed.
			if (current.getParentLayer() != null && child.nextSibling == null) {
				getPart().insertBetween(child, null, current.getParentLayer().getNodeList(), false);
			} else if (current.getParentLayer() == null) {
				while (child.nextSibling != null) {
					getPart().removeItem(child.nextSibling);
				}
				return;
			}
			LayoutItem next = current.getParentLayer();
			current = next;
			child = child.nextSibling;
		}
	}

	NodeWrapper linkTo(LayoutItem parent) throws Exception {
		NodeWrapper wrapper = parent.getColumnInfo(true);
		PartCopier.copy(this, wrapper);
		return wrapper;
	}
}
