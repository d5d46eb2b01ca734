/*
 * Presents the type-5 nodes under a node, the type Block2.getNodeType reports, as a list whose
 * inherited child accessors return Block2 values.
 */
package com.zaldavan.style;

import imaging.ListUtils;

public class TableCollection extends NodeList4<Block2> {
	TableCollection(BookmarkSource v) {
		super(v, 5, false);
	}

	public Block2 getTable(int index) {
		return (Block2) super.getChild(index);
	}

	public Block2[] getTables() {
		return (Block2[]) ListUtils.toTypedArray(getElements(), Block2.class);
	}

	@Override
	public BookmarkElement[] getChildren() {
		return getTables();
	}

	@Override
	public BookmarkElement getChild(int index) {
		return getTable(index);
	}
}
