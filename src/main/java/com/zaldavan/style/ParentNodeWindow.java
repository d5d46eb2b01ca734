package com.zaldavan.style;

/**
 * Walks from a node back through its earlier sibling elements, one per step.
 */
class ParentNodeWindow extends SelectorMatchIterator {

    ParentNodeWindow(Attributes node, int matchIndex) {
        super(node, matchIndex);
    }

    @Override
    protected Attributes computeNext() {
        return this.getCurrent().getPreviousElement();
    }
}
