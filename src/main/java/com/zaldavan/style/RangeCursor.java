/*
 * Steps a TreeCursor through a range, one tree position at a time. The first advance copies the
 * range start and reports it at once, unless it sits at a node's end; reset returns to that state.
 * Detached or empty ranges yield nothing.
 */
package com.zaldavan.style;

class RangeCursor {
    private TreeCursor position;
    private ListItemSource range;

    RangeCursor(ListItemSource range) {
        this.range = range;
    }

    boolean advance(boolean includeInsertions) {
        // Nothing to iterate in a detached or empty range.
        if (range.touchesDocumentEdge() || range.isEmpty()) {
            return false;
        }
        // At start, the cursor is null.
        if (position == null) {
            position = range.getStart().copy();
            if (range.startIsNotBoundary()) {
                return true;
            }
        }
        if (isAtLimit()) {
            return false;
        }
        // Move to next tree position.
        boolean moved = position.moveTo(null, true, true, true, !includeInsertions, true);
        // A move that lands on the last leaf before the limit is followed by one more move, so
        // that position is skipped.
        if (moved && !isAtLimit() && position.isAtLastLeaf()) {
            moved = position.moveTo(null, true, true, true, !includeInsertions, true);
        }
        if (!moved) {
            return false;
        }
        if (!isAtLimit()) {
            return true;
        }
        // At the limit, only the end of a composite node counts as a position.
        return position.isAtEnd() && position.getNode().isComposite();
    }

    void reset() {
        position = null;
    }

    private boolean isAtLimit() {
        return range.getEnd().isSamePosition(position);
    }

    TreeCursor getPosition() {
        return position;
    }
}
