package com.zaldavan.style;

/**
 * Row-block rules for the cells of a vertical merge.
 */
class ForcedBreak {
    /**
     * The row block that holds the last cell of the vertical merge that the given cell starts:
     * the blocks after the cell's own are followed, as GridMath.computeSpan follows them, while
     * the cell at the same offset in the next row goes on with the merge. The merge's height rule
     * and bottom padding are that block's (GridMath.computeOffset).
     */
    static FloatingLayout find(GridNode current) throws Exception {
        // The walk starts at the given cell's own block and item; with no following part, the cell
        // itself is the answer.
        LayoutBlock block = current.getBlock();
        FloatingLayout last = current.getItem();
        // Only FloatingLayout siblings are followed; the first other part, or none, ends the walk.
        for (DocumentPart sibling = last.findNextSibling(); sibling instanceof FloatingLayout; sibling = sibling.findNextSibling()) {
            FloatingLayout part = (FloatingLayout) sibling;
            // Parts with the same layout owner stay in the current block without a new lookup.
            if (block.getLayoutOwner() != part.getLayoutOwner()) {
                block = LayoutUtil.findBlockFor(block, part.getFrame());
                // A missing block or one that does not continue the merge ends the walk, and the
                // part before it stays the last.
                if (null == block || !block.isMergeContinued()) {
                    break;
                }
            }
            last = part;
        }
        return last;
    }

    /** A block of a positioned table after its first breaks with the table (break type 9). */
    static boolean isForced(FloatingLayout frame) {
        return frame.isForcedBreak();
    }

    /** A positioner marks each block it takes as one that breaks with its table... */
    static void prepare(FloatingLayout frame) {
        frame.setForcedBreak(true);
    }

    /** ...except its source block, where the table itself may break by the usual wrap rules. */
    static void finish(FloatingLayout source) {
        // Run after prepare has marked the source too, or the source block stays marked.
        source.setForcedBreak(false);
    }
}
