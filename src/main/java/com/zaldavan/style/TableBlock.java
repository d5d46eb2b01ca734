package com.zaldavan.style;

/**
 * Table layout part (type 4): its parts are the row frames (FrameNode3) of one table, from the
 * first row to the last. It keeps the table's placement: the indent (left) and top at which it
 * is laid out, and the document table (Block2) it stands for, whose interned table format is the
 * part's attributes.
 */
class TableBlock extends LinkedNodeList {
    private Block2 node;
    private int indent;
    private int top;
    private boolean repeatedHeading;
    /** The height of the paragraph mark a positioned table keeps room for; 0 until the layout sets it. */
    private int markHeight;
    /** False until set, so the cell checks of GridMath.needsClip run. */
    private boolean noClip;
    /** False until set, so a right-to-left table leaves out its cells' minimum extent (LayoutMath.maxExtent). */
    private boolean overflowAllowed;

    TableBlock() {
    }

    TableBlock(Block2 node) {
        this.node = node;
    }

    @Override
    int getType() {
        return 4;
    }

    /** The document table laid out by this part. */
    Block2 getNode() {
        return node;
    }

    /** The interned format of the table (its attributes, as a paragraph's or a cell's are). */
    ParagraphFormat getFormat() {
        return (ParagraphFormat) getAttributes();
    }

    /** True for a table positioned by its own floating properties (an anchored tblpPr). */
    boolean isFloating() {
        return getFormat().getFloaterProperties().hasAnchor();
    }

    /** The part that takes the rows split off this one goes on laying out the same table. */
    @Override
    LayoutOwner newInstance() throws Exception {
        // Only the table and its attributes carry over. Indent, top, mark height, the heading flag
        // and both clip flags start at their defaults in the new part.
        TableBlock part = new TableBlock(node);
        part.setAttributes(getAttributes());
        return part;
    }

    /**
     * What holds the table: the story part it lies in or, for a table nested in a cell, the table
     * of that cell's row.
     */
    LayoutOwner getOwner() {
        LayoutOwner container = getContainer();
        // Any container that is not a LayoutBlock is returned as it is.
        return container instanceof LayoutBlock ? ((LayoutBlock) container).getOwner().getSection() : container;
    }

    /**
     * The outermost table of a nest: for a table nested in a cell, the table of that cell's row,
     * and so on up; a table that lies in a story part is its own root.
     */
    TableBlock getLayoutRoot() {
        TableBlock root = this;
        // getOwner is called again for each step. The walk stops at the first owner that is not a
        // TableBlock.
        while (root.getOwner() instanceof TableBlock) {
            root = (TableBlock) root.getOwner();
        }
        return root;
    }

    /** True once the table is laid out: its update has made it clean (as GridNode.isComplete). */
    boolean isComplete() {
        return !isDirty();
    }

    /**
     * The story part the table lies in, as its first row's items know it: type 1 for the main
     * text, a WrapLayout2 for a header or footer story.
     */
    AbstractPart getContext() {
        // Requires at least one row whose first item exists. getColumn has the same precondition.
        return getFirstRow().getFirstItem().getContext();
    }

    /** The column frame (type 2) that the table's first row is laid out in. */
    FrameItem getColumn() {
        return (FrameItem) getFirstRow().getFirstItem().findAncestor(2);
    }

    /**
     * The table as the tables that nest it see it: the outermost table of the nest.
     */
    TableBlock getOwnerTable() {
        return getLayoutRoot();
    }

    /** The piece the table's layout ends with: the last piece of its last row. */
    FloatingLayout getParentBlock() {
        return getLastRow().getEndNode();
    }

    /** The table-level properties of the document table (its first row's, as Block2 reads them). */
    TableStyle getHeight() {
        FieldNode3 row = node.getFirstRow();
        // A table without rows gives a fresh default TableStyle, not null.
        return row != null ? row.getProperties() : new TableStyle();
    }

    /** The first row, as a row frame's getPrevFrame is its first cell. */
    RowView getPrevFrame() {
        // A new RowView is made on every call, here and in getView.
        return new RowView(getFirstRow());
    }

    /** The first row, whose first cell starts the table's content (FramePositioner). */
    RowView getView() {
        return new RowView(getFirstRow());
    }

    int getMarkHeight() {
        return markHeight;
    }

    void setMarkHeight(int value) {
        markHeight = value;
    }

    boolean hasNoClip() {
        return noClip;
    }

    void setNoClip(boolean value) {
        noClip = value;
    }

    boolean allowsOverflow() {
        return overflowAllowed;
    }

    void setAllowsOverflow(boolean value) {
        overflowAllowed = value;
    }

    FrameNode3 getFirstRow() {
        return (FrameNode3) getFirst();
    }

    FrameNode3 getLastRow() {
        return (FrameNode3) getLast();
    }

    int getIndent() {
        return indent;
    }

    void setIndent(int value) {
        indent = value;
    }

    int getTop() {
        return top;
    }

    /** The table's own indent from the model (tblInd, \tblind: 4340), where layoutAt moves getIndent. */
    int getMarginLeft() {
        return node.getPaddingWidth();
    }

    /** The width the table may take: that of the view its first row is laid out in (start to end in LayoutMath.computeAligned). */
    int getAvailableWidth() throws Exception {
        // Width is the parent view's right minus its left, in the same units as the indents.
        LayoutView parent = getFirstRow().getStartNode().getParent();
        return parent.getRight() - parent.getLeft();
    }

    /** How far a left-aligned row (alignment 0) lies from the table's indent: the first row's own left indent. */
    int getMarginTop() {
        return getFirstRow().getProps().getLeftIndent();
    }

    /** How far a centred row (alignment 1) lies from the table's indent: half the room the table leaves in the available width. */
    int getMarginRight() throws Exception {
        // Integer halving. With available 9000 and columns summing to 7001, getMarginBottom is
        // 1999 and this is 999.
        return getMarginBottom() / 2;
    }

    /** How far a right-aligned row (alignment 2) lies from the table's indent: all the room the table leaves in the available width. */
    int getMarginBottom() throws Exception {
        // This is negative when the columns together are wider than the available width.
        return getAvailableWidth() - LayoutMath.sumWidths(this);
    }

    /**
     * Whether table rows are aligned each by its own width (the w:alignTablesRowByRow compatibility
     * option), so a row's grid-before and grid-after columns move it (LayoutMath.computeIndent).
     */
    boolean isGridAligned() {
        return getDocument().getContentModel().getCompatibilityOptions().getAlignTablesRowByRow();
    }

    /** Whether the table is laid out right to left (bidiVisual, \rtlrow: 4380). */
    boolean isMirrored() {
        return node.isBidi();
    }

    /** Places the table with its left edge at x and its top at y. */
    void layoutAt(int x, int y) {
        // Only stores the values. Nothing is laid out again.
        indent = x;
        top = y;
    }

    /** The widths of the table's grid columns, as the table layout passes compute them. */
    int[] getColumnWidths() throws Exception {
        // A full engine pass runs on each call, and the widths are not cached.
        TableLayoutEngine engine = new TableLayoutEngine(this);
        engine.computeLayout();
        int[] widths = new int[engine.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = engine.getColumn(i).width;
        }
        return widths;
    }

    /** The laid-out height of each row, from the first row to the last. */
    int[] getLines() throws Exception {
        // Two walks of the row chain, one to size the array and one to fill it. The chain must not
        // change between them.
        int count = 0;
        for (FrameNode3 row = getFirstRow(); row != null; row = row.getChildFrame()) {
            count++;
        }
        int[] heights = new int[count];
        int index = 0;
        for (FrameNode3 row = getFirstRow(); row != null; row = row.getChildFrame()) {
            heights[index++] = row.sumHeights();
        }
        return heights;
    }

    /** True once a heading row has been laid out at the start of a page (set by LayoutMath). */
    boolean hasRepeatedHeading() {
        return repeatedHeading;
    }

    void setRepeatedHeading(boolean value) {
        repeatedHeading = value;
    }

    /** The height of the heading rows that open the table, repeated where the table goes on. */
    int getHeadingHeight() throws Exception {
        int height = 0;
        // Stops at the first non-heading row. A table whose first row is not a heading gives 0,
        // and heading rows after a body row are not counted.
        for (FrameNode3 row = getFirstRow(); row != null && row.getProps().isHeading(); row = row.getChildFrame()) {
            height += row.sumHeights();
        }
        return height;
    }
}
