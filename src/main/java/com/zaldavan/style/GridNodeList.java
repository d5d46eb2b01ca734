package com.zaldavan.style;

/**
 * The grid nodes of one row frame of a table, as a GridView sees them: the row's first node, and
 * the first and last nodes of the cell at the view's grid column.
 */
class GridNodeList {
    private final GridView view;
    private final FrameNode3 row;

    GridNodeList(GridView view, FrameNode3 row) {
        this.view = view;
        this.row = row;
    }

    /** The row frame whose nodes these are. */
    FrameNode3 getOwner() {
        return row;
    }

    /** The nodes of the next row; null after the table's last row. */
    GridNodeList getNext() {
        // A new wrapper on each call; it shares this view, so the same grid column is used.
        return null == row.getChildFrame() ? null : new GridNodeList(view, row.getChildFrame());
    }

    /** The first node of the row's first block; the row's later nodes follow it through getFirstSibling. */
    GridNode getFirst() {
        // Null when the row has no start node.
        return null == row.getStartNode() ? null : row.getStartNode().getFirstGridNode();
    }

    /** The first node laid out for the row's cell at the view's column; null when there is none. */
    GridNode getFirstItem() {
        LayoutBlock cell = row.findFrameAt(view.getColumn());
        // Null when the row has no cell at the view's column; the cell's left node is cast to
        // GridNode.
        return null == cell ? null : (GridNode) cell.getLeft();
    }

    /** The last node laid out for the row's cell at the view's column. */
    GridNode getLastItem() {
        LayoutBlock cell = row.findFrameAt(view.getColumn());
        // Same lookup as getFirstItem, taking the cell's right node instead.
        return null == cell ? null : (GridNode) cell.getRight();
    }
}
