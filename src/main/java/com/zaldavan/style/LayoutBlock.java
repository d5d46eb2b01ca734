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

    /** The row frame of the cell, which the cell's layout parts name as their layout owner. */
    FrameNode3 getLayoutOwner() {
        return getOwner();
    }

    LayoutBlock getNextNode() {
        return (LayoutBlock) getNext();
    }

    LayoutBlock getPrevNode() {
        return (LayoutBlock) getPrevious();
    }

    /**
     * Only the last cell of the sibling chain has no successor, so a non-empty row has exactly one
     * end cell.
     */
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
        // Both parts are computed through GridMath on every call.
        return computeLeftSpan() + getCachedSpan();
    }

    /** The cell before this one (for the row-end cell, the row's last real cell). */
    LayoutBlock getLeftEdge() {
        return getPrevNode();
    }

    /** The grid column this cell starts at: the row's skipped columns plus the spans of the cells before it. */
    int computeOffset() {
        // A row that skips 1 grid column, with earlier cells spanning 2 and 1, puts this cell at
        // column 4.
        int offset = getOwner().getProps().getGridBefore();
        for (LayoutBlock cell = getPrevNode(); null != cell; cell = cell.getPrevNode()) {
            offset += cell.getModel().getStyleIndex();
        }
        return offset;
    }
    /** Whether the cell continues a vertical merge from the row above (the cell format's flag from key 3030 == 2). */
    boolean isMergeContinued() {
        return getModel().isKeepTogether();
    }

    /**
     * The cell's vertical merge kind: 0 none, 1 the first cell of a merge, 2 a middle cell, 3 the
     * last cell; worked out from its own flag and that of the cell at its column in the next row.
     */
    int getMergeKind() {
        FrameNode3 next = getOwner().getChildFrame();
        // The cell below is looked up at the same grid column in the next row. The last row has no
        // next row, so its cells can only be kind 0 or 3.
        LayoutBlock below = null == next ? null : next.findFrameAt(computeOffset());
        boolean continued = null != below && below.isMergeContinued();
        // Own flag off: kind 1 when the cell below continues the merge, else 0. Own flag on: kind
        // 2 when it continues, else 3.
        if (!isMergeContinued())
            return continued ? 1 : 0;
        return continued ? 2 : 3;
    }

    /** Whether the cell is part of a vertical merge (first, middle or last cell; BorderSet.resolveSide). */
    boolean isVerticalMerge() {
        return getMergeKind() != 0;
    }

    /**
     * Whether the cell stands for horizontally merged cells: it spans more than one grid column
     * (its span, as computeOffset adds it up). BorderSet then lets it own its side (guess).
     */
    boolean isHorizontalMerge() {
        return getModel().getStyleIndex() > 1;
    }

    int getMode() {
        return getMergeKind();
    }

    /** The merge kind under the name the grid code reads: 0 and 1 are cells with content of their own. */
    int getSideCount() {
        return getMergeKind();
    }

    /**
     * Whether the cell's table is laid out right to left (the table's bidi flag, key 4380, as
     * TableExporter reads it off the first row): its leading edge is then the cell's right one.
     */
    boolean isFixedLayout() {
        Block2 table = getOwner().getSection().getNode();
        return null != table && table.isBidi();
    }

    /** Whether the cell's table fits its columns to their content (Block2.isAutoFitted), so the cell's grid node takes its size from it (GridNode.isAutoSized). */
    boolean needsReflow() {
        Block2 table = getOwner().getSection().getNode();
        return null != table && table.isAutoFitted();
    }

    /** The least width the cell's content takes: the widest piece that can't break (TextMeasurer). */
    int getMinWidth() throws Exception {
        return measureContent(true);
    }

    /** The width the cell's content takes unbroken: the longest paragraph (TextMeasurer's total). */
    int getMaxWidth() throws Exception {
        return measureContent(false);
    }

    private int measureContent(boolean widestPiece) throws Exception {
        int width = 0;
        // Walks from the first part to the last one inclusive and stops there; an empty cell
        // measures 0.
        for (LayoutOwner part = getFirst(); null != part; part = part == getLast() ? null : part.getNext()) {
            // Parts other than paragraphs add no width.
            if (part instanceof DocumentNode) {
                TextMeasurer measurer = new TextMeasurer((DocumentNode) part);
                measurer.measure();
                width = Math.max(width, widestPiece ? measurer.getMaxWidth() : measurer.getTotalWidth());
            }
        }
        return width;
    }

    /** Whether the cell's text runs vertically (text flow 1, 3 or 5), so its content is drawn rotated (GridNode.buildTransform). */
    boolean isInline() {
        int flow = getModel().getAlignment();
        return flow == 1 || flow == 3 || flow == 5;
    }

    /** The first element laid out in the cell (its first paragraph's), as an Item; PartKey asks which part owns it. */
    Item getFirstItem() {
        LayoutOwner first = getFirst();
        // A first part that is not a paragraph, or no part at all, gives an empty item, never
        // null.
        return new Item(first instanceof DocumentNode ? ((DocumentNode) first).getFirstElement() : null);
    }

    /** An element of a cell, seen through the part that owns it. */
    static final class Item {
        private final LayoutElement element;

        Item(LayoutElement element) {
            this.element = element;
        }

        /** The item while its element sits in the layout (LayoutElement.hasOwner), else an empty item. */
        Item hasOwner() {
            // Returns an empty item rather than null, so getParent can be chained without a check.
            return null != element && element.hasOwner() ? this : new Item(null);
        }

        /** The part that owns the element (LayoutElement.getLayoutOwner); null for an empty item. */
        LayoutOwner getParent() {
            return null == element ? null : element.getLayoutOwner();
        }
    }
}
