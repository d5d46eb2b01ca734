package com.zaldavan.style;

/**
 * A table row: the cells of one line of a table, and the row's own table properties.
 */
public class FieldNode3 extends BookmarkSource<StyledNode> {
	private TableStyle properties;
	/**
	 * Created lazily by getCells(). It is bound to this row, so cloneNode() clears it on the copy.
	 */
	private AxisItemList cells;

	public FieldNode3(Document2 document) {
		this(document, new TableStyle());
	}

	FieldNode3(Document2 document, TableStyle properties) {
		super(document);
		this.properties = properties;
	}

	@Override
	public int getNodeType() {
		// Type 6 is what getNext looks for to find the following row.
		return 6;
	}

	/**
	 * The table that holds this row; null while the row is not in a table.
	 */
	public Block2 getBlock() {
		return (Block2) getParent();
	}

	public StyledNode getFirstCell() {
		// Only children of type 7 count; null when the row has no cell yet.
		return (StyledNode) getNodeAt(7, 0, false);
	}

	public StyledNode getLastCell() {
		// Index -1 takes the last cell.
		return (StyledNode) getNodeAt(7, -1, false);
	}

	public AxisItemList getCells() {
		// Made on first use and kept, so every call returns the same collection.
		if (this.cells == null) {
			this.cells = new AxisItemList(this);
		}
		return this.cells;
	}

	/**
	 * The next row of the same table, or null for the last row.
	 */
	public FieldNode3 getNext() {
		BookmarkElement next = getNextSibling();
		// Siblings of other types between rows are skipped.
		while (next != null && next.getNodeType() != 6) {
			next = next.getNextSibling();
		}
		return (FieldNode3) next;
	}

	public boolean isFirstRow() {
		// Compared by identity, so an equal but different row does not count.
		return getBlock() != null && getBlock().getFirstRow() == this;
	}

	public boolean isLastRow() {
		return getBlock() != null && getBlock().getLastRow() == this;
	}

	/**
	 * The position of this row among the table's children; -1 without a table.
	 */
	public int getRowIndex() {
		return getBlock() != null ? getBlock().indexOf(this) : -1;
	}

	TableStyle getProperties() {
		return this.properties;
	}

	/** The fill of the row: its shading (4330). */
	RowFill getFillHelper() {
		return new RowFill(this.properties.getBorderRules());
	}

	/** What owns the row: its table in its document, whose settings the row's reader consults. */
	RowOwner getOwner() {
		return new RowOwner(getDocument());
	}

	/**
	 * The row just before this one, or null for a first row. A range that ends after that row
	 * ends where this row starts.
	 */
	FieldNode3 getMatchingNode() {
		BookmarkElement previous = getPrevSibling();
		// Only the direct previous sibling is checked; a sibling of any other type gives null.
		return previous instanceof FieldNode3 ? (FieldNode3) previous : null;
	}

	void setProperties(TableStyle value) {
		this.properties = value;
	}

	/**
	 * A row needs at least one cell; an empty row gets one.
	 */
	void refresh() {
		if (getFirstCell() == null) {
			// Keeps the rule that a row holds at least one cell; a row that has one is left as it
			// is.
			appendChild(new StyledNode(getDocument()));
		}
	}

	@Override
	BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
		// The copy gets its own properties and builds its own cell collection.
		FieldNode3 row = (FieldNode3) super.cloneNode(deep, options);
		// The copy needs its own properties, so editing it does not change this row.
		row.properties = (TableStyle) this.properties.duplicate();
		// The collection is bound to this row; the copy builds its own in getCells.
		row.cells = null;
		return row;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception {
		return acceptChildren(visitor);
	}

	@Override
	int checkBefore(ElementVisitor visitor) throws Exception {
		return visitor.visit(this);
	}

	@Override
	int checkAfter(ElementVisitor visitor) throws Exception {
		return visitor.leave(this);
	}

	/**
	 * Only cells (node type 7) go into a row.
	 */
	@Override
	boolean acceptChild(BookmarkElement node) {
		return node.getNodeType() == 7;
	}

	static class RowFill {
		private final BackgroundInfo shading;

		RowFill(BackgroundInfo shading) {
			this.shading = shading;
		}

		/** The opacity of the shading's background colour, 0 to 1; 0 for an unshaded row. */
		double getOpacity() {
			// Alpha 0 to 255 is scaled to 0 to 1: alpha 128 gives 128 / 255 = 0.502.
			return null == shading ? 0 : shading.getBackgroundColor().alpha() / 255.0;
		}
	}

	static class RowOwner {
		private final Document2 document;

		RowOwner(Document2 document) {
			this.document = document;
		}

		/** The settings of the document that holds the row. */
		FormatState getOwner() {
			return this.document.getSettings();
		}
	}
}
