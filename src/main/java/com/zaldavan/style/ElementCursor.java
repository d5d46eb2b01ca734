package com.zaldavan.style;

/**
 * Walks the grid nodes of a floating layout. ChildIterator goes through the layout's own
 * children, AncestorIterator through the nodes that its owner holds.
 */
abstract class ElementCursor {
    protected final DocumentPart parent;
    protected DocumentPart current;

    ElementCursor(DocumentPart parent) {
        this.parent = parent;
    }

    static ElementCursor create(FloatingLayout layout) {
        // A layout with children is walked through those children; one without falls back to the
        // nodes its owner holds.
        return null != layout.getFirstChild() ? new ChildIterator(layout) : new AncestorIterator(layout);
    }

    abstract boolean hasMore();

    protected abstract boolean isVisible();

    protected abstract boolean isFinished();

    DocumentPart currentIfVisible() {
        // The result is null whenever the current node is not visible, not only when there is no
        // current node.
        return this.isVisible() ? this.current : null;
    }
}
