package com.zaldavan.style;

import imaging.Rect;

/**
 * A floating table that a grid node lays out as one piece (LayoutUtil): it runs from its first block
 * to the last block of its body, and the cell layout splits inside it only where some of its blocks
 * fit.
 */
abstract class Condition extends LayoutElement2 {
    Condition(Object content, int baselineShift, DocumentPart sourceNode, DocumentPart currentNode) {
        super(content, baselineShift, sourceNode, currentNode);
    }

    /**
     * Checks how many blocks, from the first one on, fit within a length, and makes the last fitting
     * block the last one of the body; true when at least one fits.
     */
    abstract boolean fitsInLength(int length) throws Exception;

    /** The first block of the table. */
    DocumentPart getFirst() {
        // getFirst and getAnchor both give the source node; the body end is the current node.
        return getSourceNode();
    }

    /** The last block of the table's body; the cell goes on after it. */
    DocumentPart getBody() {
        return getCurrentNode();
    }

    /** The block the table is anchored at in the flow: its first block. */
    ViewNode getAnchor() {
        return (ViewNode) getSourceNode();
    }

    /** A table whose first block left the flow is not split. */
    boolean isActive() {
        // A deleted table reports inactive and stays whole.
        return !isDeleted();
    }

    boolean fits(int length) throws Exception {
        // Like fitsInLength, this moves the body end to the last block that fits.
        return fitsInLength(length);
    }

    /** Takes the blocks from the first to the body's last as its own. */
    void advance() throws Exception {
        // Call after fits, so that the body end already names the last fitting block.
        layoutItems();
    }

    /** The height of the table and the spacing above and below it. */
    Extent getSettings() throws Exception {
        Rect inner = getInnerBox();
        int height = null == inner ? 0 : inner.getHeight();
        // The margin is the outer box height less the inner height. With no inner box both values
        // are 0, and the outer box is not read.
        return new Extent(height, null == inner ? 0 : getOuterBox().getHeight() - height);
    }

    static final class Extent {
        private final int level;
        private final int margin;

        Extent(int level, int margin) {
            this.level = level;
            this.margin = margin;
        }

        /** The height of the table's bounds. */
        int getLevel() {
            return level;
        }

        /** The spacing above and below the table. */
        int getMargin() {
            return margin;
        }
    }
}
