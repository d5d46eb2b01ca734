package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The tracked changes that enclose the content being read: the innermost insertion, deletion and
 * move of each kind is the one that the runs read inside take as their revision marks.
 */
class RevisionTracker {
    /**
     * Each list is a stack: start pushes and end pops the innermost. Ends must pair with starts,
     * since an end on an empty stack throws IndexOutOfBoundsException.
     */
    private ArrayList insertions = new ArrayList();
    private ArrayList deletions = new ArrayList();
    private ArrayList moves = new ArrayList();

    void startInsertion(IndexedClone mark) {
        insertions.add(mark);
    }

    void endInsertion() {
        insertions.remove(insertions.size() - 1);
    }

    void startDeletion(IndexedClone mark) {
        deletions.add(mark);
    }

    void endDeletion() {
        deletions.remove(deletions.size() - 1);
    }

    void startMove(CloneableNode mark) {
        moves.add(mark);
    }

    void endMove() {
        moves.remove(moves.size() - 1);
    }

    /** The innermost enclosing insertion, or null. */
    IndexedClone getOpening() {
        return (IndexedClone) last(insertions);
    }

    /** The innermost enclosing deletion, or null. */
    IndexedClone getClosing() {
        return (IndexedClone) last(deletions);
    }

    /** The innermost enclosing move where it is a move-to, or null. */
    CloneableNode getAltOpening() {
        CloneableNode move = (CloneableNode) last(moves);
        // A move's index gives its direction: 0 is move-from and anything else is move-to.
        return move != null && move.getIndex() != 0 ? move : null;
    }

    /** The innermost enclosing move where it is a move-from, or null. */
    CloneableNode getAltClosing() {
        CloneableNode move = (CloneableNode) last(moves);
        return move != null && move.getIndex() == 0 ? move : null;
    }

    private static Object last(ArrayList list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Gives the run properties the enclosing marks under the keys that runs keep them in: 14 the
     * insertion, 12 the deletion, 13 a move-from and 15 a move-to.
     */
    void applyTo(PropertyCollection props) {
        // A key is set only where a change encloses the run. Otherwise the key keeps whatever
        // value props already had.
        if (!insertions.isEmpty())
            props.setValue(14, insertions.get(insertions.size() - 1));
        if (!deletions.isEmpty())
            props.setValue(12, deletions.get(deletions.size() - 1));
        if (!moves.isEmpty()) {
            CloneableNode move = (CloneableNode) moves.get(moves.size() - 1);
            // Only the innermost move is applied, under 13 or 15 by direction. The other move key
            // is left untouched.
            props.setValue(move.getIndex() == 0 ? 13 : 15, move);
        }
    }
}
