/*
 * Walks backward over layout parts. When no part is current, hasMore starts at the parent's owner
 * node; otherwise it steps to the previous sibling. It reports false once the current part is a
 * hidden GridNode.
 */
package com.zaldavan.style;

class AncestorIterator extends ElementCursor {
    AncestorIterator(FloatingLayout p) {
        super(p);
    }

    @Override
    boolean hasMore() {
        if (!isVisible()) {
            this.current = ((FloatingLayout) this.parent).getOwnerNode();
        } else if (!isFinished()) {
            this.current = this.current.findPreviousSibling();
        }
        return !isFinished();
    }

    @Override
    protected boolean isVisible() {
        return this.current != null;
    }

    @Override
    protected boolean isFinished() {
        return isVisible() && ((GridNode) this.current).isHidden();
    }
}
