package com.zaldavan.style;

/**
 * Stand-in for the layout builder's range walk, which turns the document nodes of a range (runs,
 * field marks, breaks, shapes) into layout elements, each with the place it goes after the previous
 * one. That builder is not rebuilt here: the walk builds no element, so a field result is left
 * without new layout elements (its caller then inserts nothing and returns null).
 */
class RangeIterator {
    RangeIterator(ListItemSource range, LayoutElement previous) {
    }

    /**
     * Always false, so a loop guarded by it ends at once and never reaches getAnchor or
     * getElement, which always throw.
     */
    boolean moveNext() {
        return false;
    }

    StoryRef getAnchor() {
        throw new IllegalStateException("No layout element was built.");
    }

    LayoutElement getElement() {
        throw new IllegalStateException("No layout element was built.");
    }
}
