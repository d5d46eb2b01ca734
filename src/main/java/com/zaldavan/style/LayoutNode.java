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
}
