package com.zaldavan.style;

/**
 * Takes laid-out pieces of a table out of the cell layout (LayoutUtil) so that they can be laid out
 * anew.
 */
class Cleaner {
    /**
     * Releases the layout of a nested table block: the nested blocks of its cells first, then the
     * cells (grid nodes) themselves leave the block, which is left dirty.
     */
    static void release(FloatingLayout block) throws Exception {
        for (DocumentPart child : block.childrenBetween(null, null)) {
            if (child instanceof GridNode) {
                DocumentPart content = ((GridNode) child).getContent();
                // Type 8 marks a nested table block. The nested block is released before its cell
                // leaves this block, so the release goes depth first.
                if (null != content && content.getType() == 8) {
                    release((FloatingLayout) content);
                }
            }
            // Every child goes through ensureMeasured with false, grid node or not.
            block.ensureMeasured(child, false);
        }
    }

    /**
     * How much of the block fits into space; a positive cut means part of it fits. The row
     * fitter (FloatingFitter) gives the answer.
     */
    static int computeFit(FloatingLayout block, int space) {
        return FloatingFitter.fit(block, space);
    }

    /**
     * Detaches a grid node from the layout.
     *
     * @param layout the LayoutView.checkFlags bits the node is settled with first; 0 for none
     * @param fRemove whether the node also leaves its block and its row's chain
     * @param fKeep whether a nested table block in the node keeps its layout
     */
    static void detach(GridNode node, int layout, boolean fRemove, boolean fKeep) throws Exception {
        if (0 != layout) {
            // The node is settled before it is detached, while it still stands in its block.
            node.checkFlags(layout);
        }
        node.detach();
        // fKeep only skips the nested release; the node is detached either way.
        if (!fKeep && null != node.getContent() && node.getContent().getType() == 8) {
            release((FloatingLayout) node.getContent());
        }
        if (fRemove) {
            // Either link may already be missing; each step runs only where its link is present.
            if (null != node.getParent()) {
                node.getParent().ensureMeasured(node, false);
            }
            if (null != node.getLayoutOwner()) {
                node.getLayoutOwner().removeItem(node);
            }
        }
    }
}
