package com.zaldavan.style;

/**
 * Table cell frame with type 16, a child of its row frame (FrameNode3). The cells of a row follow
 * each other through their sibling links; the last one, which has no successor, ends the row. Its
 * attributes are the cell format.
 */
class LayoutBlock extends LinkedNodeList {

    @Override
    int getType() {
        return 16;
    }

    ParagraphFormat getModel() {
        return (ParagraphFormat) getAttributes();
    }

    FrameNode3 getOwner() {
        return (FrameNode3) getContainer();
    }

    LayoutBlock getNextNode() {
        return (LayoutBlock) getNext();
    }

    LayoutBlock getPrevNode() {
        return (LayoutBlock) getPrevious();
    }

    boolean isEndOfRow() {
        return null == getNextNode();
    }

    /** The row-end cell stands for the end-of-row mark: it is not drawn and takes no width. */
    boolean isHidden() {
        return isEndOfRow();
    }

    /** The x of the cell in its row: where the cell before it ends (GridMath.computeTotalSize). */
    int computeLeftSpan() throws Exception {
        return GridMath.computeTotalSize(this);
    }

    /** The width of the cell: the grid columns that it spans (GridMath.computeGapBefore). */
    int getCachedSpan() throws Exception {
        return GridMath.computeGapBefore(this);
    }

    /** Where the cell ends in its row: its x plus its width. */
    int getTotalSpan() throws Exception {
        return computeLeftSpan() + getCachedSpan();
    }

    /** The cell before this one (for the row-end cell, the row's last real cell). */
    LayoutBlock getLeftEdge() {
        return getPrevNode();
    }

    /** The grid column this cell starts at: the row's skipped columns plus the spans of the cells before it. */
    int computeOffset() {
        int offset = getOwner().getProps().getGridBefore();
        for (LayoutBlock cell = getPrevNode(); null != cell; cell = cell.getPrevNode()) {
            offset += cell.getModel().getStyleIndex();
        }
        return offset;
    }
}
