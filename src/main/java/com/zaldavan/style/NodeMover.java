/*
 * Swaps the back-references of two layout views, and checks whether a row may merge with an
 * interrupted row.
 */
package com.zaldavan.style;

class NodeMover {

    static void exchange(LayoutView node1, LayoutView node2) {
        // getOwnerRef makes a ref on demand, so both views end up with one, each pointing back at
        // the view that now holds it.
        NodeRef ref = node1.getOwnerRef();
        node1.setOwnerRef(node2.getOwnerRef());
        node1.getOwnerRef().setNode(node1);
        node2.setOwnerRef(ref);
        node2.getOwnerRef().setNode(node2);
    }

    static boolean canMerge(FrameItem source, FrameItem interrupted) {
        return canMergeWithNext(source, interrupted) || canMergeIntoPrevious(source, interrupted);
    }

    /**
     * The interrupted row must be empty, not continued and directly after source, and source must
     * be flowable and not kept with the next row.
     */
    private static boolean canMergeWithNext(FrameItem source, FrameItem interrupted) {
        if (!interrupted.isEmpty()) {
            return false;
        }
        if (interrupted.isContinued()) {
            return false;
        }
        if (source.getNextRow() != interrupted) {
            return false;
        }
        if (source.isKeptWithNext()) {
            return false;
        }
        if (!source.isFlowable()) {
            return false;
        }
        return true;
    }

    private static boolean canMergeIntoPrevious(FrameItem source, FrameItem interrupted) {
        if (!interrupted.isContinued()) {
            return false;
        }
        if (!interrupted.isLastFragment()) {
            return false;
        }
        if (!interrupted.isFlowable()) {
            return false;
        }

        // Every row after source must be empty, and interrupted must be among them; a non-empty
        // row, or never meeting interrupted, gives false.
        boolean foundInterrupter = false;
        FrameItem row = source.getNextRow();
        while (row != null) {
            if (!row.isEmpty()) {
                return false;
            }
            if (row == interrupted) {
                foundInterrupter = true;
            }
            row = row.getNextRow();
        }

        return foundInterrupter;
    }
}
