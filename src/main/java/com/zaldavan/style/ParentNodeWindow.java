package com.zaldavan.style;

/**
 * Walks from a node up its ancestors, one parent per step.
 */
class ParentNodeWindow extends SelectorMatchIterator {

    ParentNodeWindow(Attributes node, int matchIndex) {
        super(node, matchIndex);
    }

    @Override
    protected Attributes computeNext() {
        return this.getCurrent().getParent();
    }
}
