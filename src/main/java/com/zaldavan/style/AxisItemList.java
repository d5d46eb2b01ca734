/*
 * A typed list of StyledNode children under a BookmarkSource owner. The generic getChildren and
 * getChild overrides route through the typed getItems and getItem casts, and hasAnyVisible reports
 * whether any item carries property content.
 */
package com.zaldavan.style;

import imaging.ListUtils;

public class AxisItemList extends NodeList4<StyledNode> {
	AxisItemList(BookmarkSource owner) {
		super(owner, 7, false);
	}

	public StyledNode getItem(int index) {
		return (StyledNode) super.getChild(index);
	}

	public StyledNode[] getItems() {
		return (StyledNode[]) ListUtils.toTypedArray(getElements(), StyledNode.class);
	}

	/**
	 * Stops at the first item whose properties have content, and returns false for an empty list.
	 */
	boolean hasAnyVisible() {
		for (StyledNode framedObject : this) {
			if (framedObject.getProperties().hasContent())
				return true;
		}
		return false;
	}

	@Override
	public BookmarkElement[] getChildren() {
		return getItems();
	}

	@Override
	public BookmarkElement getChild(int index) {
		return getItem(index);
	}
}
