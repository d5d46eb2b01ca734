package com.zaldavan.style;

/**
 * Row frame with node type 8. Its children are CellFrames, and it tracks its first and last layout
 * items.
 */
class FrameNode3 extends LinkedNodeList {
    private DocumentPart startNode;
    private DocumentPart endNode;
    private boolean marked;
    /** Whether a cell split measures paragraph pieces without their trailing space (LayoutUtil); false until set. */
    private boolean spanAware;

    @Override
    int getType() {
        return 8;
    }

    @Override
    DocumentPart getFirstChild() {
        return this.startNode;
    }

    @Override
    void setFirstChild(DocumentPart item) {
        this.startNode = item;
    }

    @Override
    DocumentPart getLastChild() {
        return this.endNode;
    }

    @Override
    void setLastChild(DocumentPart item) {
        this.endNode = item;
    }

    /**
     * Type 8 items go to the section. An empty frame lazily gets one FloatingLayout. With several
     * layouts, the match's parent is used, falling back to the first layout when the item has no
     * next sibling or no match.
     */
    @Override
    LayoutNode getContainer(DocumentPart item) throws Exception {
        if (8 == item.getType()) {
            return getSection().getContainer(item);
        }
        if (null == getFirstChild()) {
            insertBetween(null, null, new FloatingLayout(), true);
            return (LayoutNode) getFirstChild();
        }
        if (getFirstChild() == getLastChild()) {
            return (LayoutNode) getFirstChild();
        }
        DocumentPart match = item.getContext().createView(item);
        return (null == item.nextSibling || null == match)
            ? (LayoutNode) getFirstChild()
            : (LayoutNode) match.getParent();
    }

    /**
     * Copies attributes only; layouts, children and the marked flag are not carried over.
     */
    @Override
    LayoutOwner newInstance() throws Exception {
        FrameNode3 frameNode3 = new FrameNode3();
        frameNode3.setAttributes(getAttributes());
        return frameNode3;
    }

    LayoutBlock getPrevFrame() {
        return (LayoutBlock) getFirst();
    }

    LayoutBlock getNextFrame() {
        return (LayoutBlock) getLast();
    }

    TableBlock getSection() {
        return (TableBlock) getContainer();
    }

    TableBlock getBlock() {
        return getSection();
    }

    /** The table part that owns the row, from which TreeNavigator walks up the owners. */
    TableBlock getNode() {
        return getSection();
    }

    /** The table part that owns the row (getNode), as ImageElement2 walks up to the row's owners. */
    TableBlock getOwner() {
        return getSection();
    }

    /** The document table laid out here: its table properties (wrapping, key 4240) as GridMath reads them. */
    Block2 getStyle() {
        return getSection().getNode();
    }

    /**
     * The table row (model node) that this row frame lays out: the row at the frame's position
     * among the row frames of its table's parts (earlier parts of the same table included).
     */
    FieldNode3 getTableRow() {
        TableBlock table = getSection();
        int index = 0;
        for (FrameNode3 row = getParentFrame(); row != null; row = row.getParentFrame()) {
            index++;
        }
        for (LayoutOwner part = table.getPrevious(); part instanceof TableBlock && ((TableBlock) part).getNode() == table.getNode(); part = part.getPrevious()) {
            for (FrameNode3 row = ((TableBlock) part).getFirstRow(); row != null; row = row.getChildFrame()) {
                index++;
            }
        }
        RowCollection rows = null == table.getNode() ? null : table.getNode().getRows();
        return null == rows || index >= rows.getCount() ? null : rows.getItem(index);
    }

    /**
     * True when the row's table part goes on with a table begun in an earlier part (the rows split
     * off onto a next page or column, as getTableRow counts them).
     */
    boolean isContinuation() {
        TableBlock table = getSection();
        LayoutOwner part = table.getPrevious();
        return part instanceof TableBlock && ((TableBlock) part).getNode() == table.getNode();
    }

    /** The properties of the table row laid out here, defaults when its row is not found. */
    TableStyle getRowProperties() {
        FieldNode3 row = getTableRow();
        return null == row ? new TableStyle() : row.getProperties();
    }

    /** The preferred width of the table as the row laid out here carries it (4230, tblW; auto by default). */
    PreferredWidth getWidth() {
        return getRowProperties().getBackground();
    }

    /** The floating-table settings of the row laid out here (defaults when its row is not found). */
    FrameSettings getFrameSettings() {
        return new FrameSettings(getRowProperties());
    }

    FrameNode3 getParentFrame() {
        return (FrameNode3) getPrevious();
    }

    FrameNode3 getChildFrame() {
        return (FrameNode3) getNext();
    }

    FloatingLayout getStartNode() {
        return (FloatingLayout) getFirstChild();
    }

    FloatingLayout getEndNode() {
        return (FloatingLayout) getLastChild();
    }

    PageMargins2 getProps() {
        return (PageMargins2) super.getAttributes();
    }

    /**
     * Skips gridBefore, then subtracts cell widths until the remainder goes negative. Example:
     * gridBefore 1, widths 2, 3, 4, position 3 returns the second cell. A cell without a successor
     * is never returned.
     */
    LayoutBlock findFrameAt(int position) {
        int remaining = position - getProps().getGridBefore();
        for (LayoutBlock prevFrame = getPrevFrame();
            null != prevFrame && null != prevFrame.getNextNode();
            prevFrame = prevFrame.getNextNode()) {
            remaining -= prevFrame.getModel().getStyleIndex();
            if (0 > remaining)
                return prevFrame;
        }
        return null;
    }

    boolean isSectionEnd() {
        return getSection().isFloating();
    }

    int sumHeights() throws Exception {
        int sum = 0;
        for (DocumentPart startNode = getFirstChild(); startNode != null; startNode =
            startNode.nextSibling) {
            sum += startNode.getNextHeight();
        }
        return sum;
    }

    boolean isMarked() {
        return this.marked;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** The first cell of the row: its leading edge. */
    LayoutBlock getRightEdge() {
        return getPrevFrame();
    }

    /** The row-end cell, whose previous cell is the row's trailing edge. */
    LayoutBlock getLastBlock() {
        return getNextFrame();
    }

    FloatingLayout getFirstBlock() {
        return getStartNode();
    }

    FrameNode3 getNextSection() {
        return getChildFrame();
    }

    DocumentPart getFirstItem() {
        return getFirstChild();
    }

    DocumentPart getLastItem() {
        return getLastChild();
    }

    boolean isSpanAware() {
        return spanAware;
    }

    void setSpanAware(boolean value) {
        spanAware = value;
    }
}
