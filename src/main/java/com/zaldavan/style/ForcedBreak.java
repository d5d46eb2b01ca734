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
        LayoutBlock block = current.getBlock();
        FloatingLayout last = current.getItem();
        for (DocumentPart sibling = last.findPreviousSibling(); sibling instanceof FloatingLayout; sibling = sibling.findPreviousSibling()) {
            FloatingLayout part = (FloatingLayout) sibling;
            if (block.getLayoutOwner() != part.getLayoutOwner()) {
                block = LayoutUtil.findBlockFor(block, part.getFrame());
                if (null == block || !block.isMergeContinued()) {
                    break;
                }
            }
            last = part;
        }
        return last;
    }
}
