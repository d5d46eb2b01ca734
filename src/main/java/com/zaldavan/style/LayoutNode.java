package com.zaldavan.style;

/**
 * A layout view that contains other parts: lines, grids, flows, annotations.
 */
abstract class LayoutNode extends LayoutView {
    /**
     * The part that owns this view (its story or list), looked up through the parents.
     */
    AbstractPart getOwner() {
        return getContext();
    }

    /**
     * The stored height, whatever getHeight computes in a subclass; Integer.MIN_VALUE until set.
     */
    int getSize() throws Exception {
        return super.getHeight();
    }

    /** Marks the layout of this view done (clean) or pending (dirty). */
    void setLayoutDone(boolean done) {
        setDirty(!done);
    }

    /** The extent of the children, laid out from the top: the last child's bottom. */
    int computeContentHeight() throws Exception {
        return getLastChild() == null ? 0 : getLastChild().getBottom();
    }
}
