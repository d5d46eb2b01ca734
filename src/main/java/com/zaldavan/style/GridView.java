package com.zaldavan.style;

/**
 * The grid that a table cell's node (GridNode) is laid out in, seen from that cell: the rows of
 * its table, each as the list of its grid nodes (GridNodeList), from the row where the cell's
 * vertical merge starts.
 */
class GridView {
    private final GridNode node;

    GridView(GridNode node) {
        this.node = node;
    }

    /** The cell's vertical merge kind: 0 none, 1 the first cell of a merge, others continue one. */
    int getDirection() {
        return node.getBlock().getMergeKind();
    }

    /** The row frame where the cell's merge starts: its own row unless it continues a merge from above. */
    FrameNode3 getRootLayout() {
        FrameNode3 row = node.getBlock().getOwner();
        int column = getColumn();
        // Climbs while the cell continues a merge (kind above 1) and a row above exists; a cell in
        // row 3 continuing a merge begun in row 1 stops at row 1.
        for (LayoutBlock cell = node.getBlock(); cell != null && cell.getMergeKind() > 1 && null != row.getParentFrame(); ) {
            row = row.getParentFrame();
            cell = row.findFrameAt(column);
        }
        return row;
    }

    /** The grid nodes of the root row. */
    GridNodeList getOwnerList() {
        return new GridNodeList(this, getRootLayout());
    }

    /** The grid nodes of the row after the cell's own row; null at the table's last row. */
    GridNodeList getNextLayout() {
        // Uses the cell's own row, not the root row that getRootLayout finds.
        FrameNode3 next = node.getBlock().getOwner().getChildFrame();
        return null == next ? null : new GridNodeList(this, next);
    }

    /** The grid column the cell starts at. */
    int getColumn() {
        return node.getBlock().computeOffset();
    }

    /**
     * The block that takes what a split of child leaves over: the next block of child's row frame,
     * or child's own block when it is the row's last.
     */
    DocumentPart findChild(GridNode child) {
        FloatingLayout next = child.getItem().getNextFrame();
        return null != next ? next : child.getItem();
    }

    /**
     * Lays out child's content (with fMax at the full width of its cell, with no height limit)
     * and readies section as the empty node that continues it: in child's cell, right after child
     * in the grid chain, or before before when given.
     */
    void layoutChild(GridNode child, GridNode before, GridNode section, boolean fMax) throws Exception {
        child.applyLayout(fMax);
        TraversalState state = new TraversalState();
        // 1073741823 is 2^30 - 1, the limit passed here as no height limit.
        state.run(child, 1073741823, true, true);
        section.setLayoutOwner(child.getLayoutOwner());
        section.setParent(child.getParent());
        section.setX(child.getX());
        section.setWidth(child.getWidth());
        // Without before, section is linked in just ahead of child; with before, just after
        // before.
        DocumentPart next = null == before ? child.previousSibling : before;
        section.previousSibling = next;
        section.nextSibling = null == next ? child : next.nextSibling;
        // Neighbours are patched only after section's own links are set, because next.nextSibling
        // was read before next is changed.
        if (null != section.nextSibling) {
            section.nextSibling.previousSibling = section;
        }
        if (null != next) {
            next.nextSibling = section;
        }
    }
}
