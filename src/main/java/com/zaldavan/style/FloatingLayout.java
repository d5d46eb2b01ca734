package com.zaldavan.style;

/**
 * A layout block (part type 8): the box that a row frame (FrameNode3) lays out in a frame; its
 * children are the grid nodes (GridNode) of the row's cells.
 */
class FloatingLayout extends ViewNode {
    private LayoutElement2 positioner;
    private boolean flagged;
    private LayoutView ownerNode;

    @Override
    int getType() {
        return 8;
    }

    /** The row frame whose block this is. */
    FrameNode3 getFrame() {
        return (FrameNode3) getContext();
    }

    GridNode getFirstGridNode() {
        return (GridNode) getFirstChild();
    }

    /** The block laid out after this one. */
    @Override
    ViewNode getPrevious() {
        return nextSibling instanceof ViewNode ? (ViewNode) nextSibling : null;
    }

    /** The block laid out before this one. */
    @Override
    ViewNode isUnlaid() {
        return previousSibling instanceof ViewNode ? (ViewNode) previousSibling : null;
    }

    /** A block combines with the next block of the same row frame. */
    @Override
    boolean canCombine() {
        ViewNode next = getPrevious();
        return next instanceof FloatingLayout && ((FloatingLayout) next).getFrame() == getFrame();
    }

    /** The next block of the same row frame, or null after its last block. */
    FloatingLayout getNextFrame() {
        return canCombine() ? (FloatingLayout) getPrevious() : null;
    }

    /** True for the first block of its row frame (no block of the same frame comes before it). */
    boolean isStart() {
        ViewNode previous = isUnlaid();
        return !(previous instanceof FloatingLayout && ((FloatingLayout) previous).getFrame() == getFrame());
    }

    /** True for the last block of its row frame. */
    boolean isEnd() {
        return getNextFrame() == null;
    }

    /** True when the row frame is laid out in more than one block (split over columns or pages). */
    boolean isSplit() {
        return !isStart() || !isEnd();
    }

    DocumentPart getFirstPart() {
        return getFirstChild();
    }

    DocumentPart getLastPart() {
        return getLastChild();
    }

    /** Set while this block is laid out as the neighbour of another block (LayoutUtil). */
    void setFlag(boolean flagged) {
        this.flagged = flagged;
    }

    /** The positioner that lays out the floating blocks of the table section holding this block. */
    LayoutElement2 getAnnotation() {
        return positioner;
    }

    void setPositioner(LayoutElement2 positioner) {
        this.positioner = positioner;
    }

    /** The grid node that held the positioner's source block when it laid this block out. */
    LayoutView getOwnerNode() {
        return ownerNode;
    }

    void setOwnerNode(LayoutView ownerNode) {
        this.ownerNode = ownerNode;
    }
}
