package com.zaldavan.style;

/**
 * The rows (children of type 6) of a table.
 */
public class RowCollection extends NodeList4<FieldNode3> {
	RowCollection(Block2 table) {
		super(table, 6, false);
	}

	public FieldNode3 getItem(int index) {
		// The cast holds because this list holds only children of type 6.
		return (FieldNode3) super.getChild(index);
	}
}
