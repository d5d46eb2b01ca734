/*
 * Steps forward through the children of a floating layout. The cursor starts at the first child,
 * and each hasMore call moves to the next sibling and then reports whether one exists.
 */
package com.zaldavan.style;

class ChildIterator extends ElementCursor {
    ChildIterator(FloatingLayout p) {
        super(p);
        this.current = p.getFirstChild();
    }

    @Override
    boolean hasMore() {
        if (!isFinished()) {
            this.current = this.current.findNextSibling();
        }
        return !isFinished();
    }

    @Override
    protected boolean isVisible() {
        return isFinished() || !((GridNode) this.current).isHidden();
    }

    @Override
    protected boolean isFinished() {
        return this.current == null;
    }
}
